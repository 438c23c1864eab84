// Stand-in for JPush (not served): JPushInterface. No push server is reached; the registration id
// (made once per install) and the alias are kept in SharedPreferences, and results reach the
// app's receivers as the broadcasts the JPush SDK sends.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA";

    // The one broadcast a JPushMessageReceiver is registered for. EXTRA_EVENT names what it
    // carries: one of the ACTION_* above with that action's extras, or EVENT_ALIAS_RESULT.
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EVENT_ALIAS_RESULT = "alias";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private static final int ERROR_INVALID_ALIAS = 6003;
    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * The first init of an install makes the registration id and announces it (ACTION_REGISTRATION_ID,
     * also inside ACTION_RECEIVE_MESSAGE).
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains(KEY_REGISTRATION_ID)) {
            return;
        }
        // The id is 19 hex characters cut from a random UUID rather than one issued by a JPush
        // server, so no push can ever be addressed to it.
        String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        log("registered: " + registrationId);
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, registrationId);
        send(context, ACTION_REGISTRATION_ID, extras);
        extras.putString(EXTRA_EVENT, ACTION_REGISTRATION_ID);
        send(context, ACTION_RECEIVE_MESSAGE, extras);
    }

    /** Empty until init() has run once. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** An empty alias is refused with error 6003; the result comes to onAliasOperatorResult. */
    public static void setAlias(Context context, int sequence, String alias) {
        // Only emptiness is checked here, so any non-empty alias succeeds, and the result
        // broadcast goes out before this call returns rather than after a server reply.
        int errorCode = TextUtils.isEmpty(alias) ? ERROR_INVALID_ALIAS : 0;
        if (errorCode == 0) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        log("setAlias " + alias + ", errorCode=" + errorCode);
        sendAliasResult(context, sequence, alias, errorCode);
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = prefs(context).getString(KEY_ALIAS, null);
        prefs(context).edit().remove(KEY_ALIAS).apply();
        log("deleteAlias " + alias);
        sendAliasResult(context, sequence, alias, 0);
    }

    private static void sendAliasResult(Context context, int sequence, String alias, int errorCode) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EVENT, EVENT_ALIAS_RESULT);
        extras.putInt(EXTRA_SEQUENCE, sequence);
        extras.putString(EXTRA_ALIAS, alias);
        extras.putInt(EXTRA_ERROR_CODE, errorCode);
        send(context, ACTION_RECEIVE_MESSAGE, extras);
    }

    private static void send(Context context, String action, Bundle extras) {
        context.sendBroadcast(new Intent(action).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(extras));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (sDebugMode) {
            Log.d("JPush", message);
        }
    }
}
