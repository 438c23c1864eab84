/*
 * Handles JPush broadcasts by branching on the intent action string. Registration, plain
 * notifications, rich-push callbacks and connection changes are only logged. A notification tap
 * opens the home screen carrying the push extras. A custom message is turned into a local
 * notification whose tap does the same.
 */
package com.dalrora.commoditymanager.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送消息接收器
 */
public class MessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MessageReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // 打开自定义的Activity
            Intent i = new Intent(context, CMHomeActivity.class);
            i.putExtras(bundle);
            // CLEAR_TOP with NEW_TASK is needed because a receiver has no activity task of its
            // own; an existing home screen is brought to the front instead of a second copy being
            // stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing flag is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds a notification on the channel id that LinNotify.channel returns for this manager. Its
     * title and text are fixed strings, and the push message and extras are not shown in it.
     * Tapping it opens the home screen with the whole push bundle as extras.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, LinNotify.channel(notificationManager));
        notification.setAutoCancel(true).setContentText("自定义推送声音").setContentTitle("极光测试")
                .setSmallIcon(R.mipmap.ic_launcher);

        String message = bundle.getString("cn.jpush.android.MESSAGE");
        final String extras = bundle.getString("cn.jpush.android.EXTRA");

        // Stays false unless the extras parse as a non-empty JSON object whose "sound" value is
        // exactly "test.mp3".
        boolean isTest = false;
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    // getString throws JSONException when "sound" is missing; the empty catch
                    // below then leaves the flag false.
                    String sound = extraJson.getString("sound");

                    isTest = "test.mp3".equals(sound);
                }
            } catch (JSONException e) {
            }

        }

        // 打开自定义的Activity
        Intent mIntent = new Intent(context, CMHomeActivity.class);
        mIntent.putExtras(bundle);
        // UPDATE_CURRENT hands the newest message's extras to the one PendingIntent that request code 0 keeps.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setContentIntent(pendingIntent);
        // A fixed id of 2 means each new custom message replaces the previous notification instead
        // of adding another.
        notificationManager.notify(2, notification.build());
    }

}
