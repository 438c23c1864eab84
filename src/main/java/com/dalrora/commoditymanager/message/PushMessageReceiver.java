/*
 * Receives JPush SDK callbacks. Most of them only log. A custom message either becomes a local
 * notification that opens the home screen, or sends a logged-out user to login; either way an
 * unread event is posted. A notification tap routes the same way, copying the title and text into
 * the intent.
 */
package com.dalrora.commoditymanager.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.login.CMLoginStateWrapper;
import com.dalrora.library.utils.NYLog;

import org.greenrobot.eventbus.EventBus;

public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    /**
     * The unread event is posted after processCustomMessage returns, whether or not a notification
     * was shown, so unread state updates even for a logged-out user.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage)
    {
        NYLog.t(TAG).i("[onMessage] "+customMessage);
        processCustomMessage(context, customMessage);
        //推送消息码推送消息后重置为未读
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_NEW_NOTIFICATION));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message)
    {
        NYLog.t(TAG).i("[onNotifyMessageOpened] "+message);
        // Any Throwable from the login check or the activity start is swallowed, so the callback
        // always returns normally.
        try {
            if (CMUserInfoConfig.isLogin()){
                Intent i = new Intent(context, CMHomeActivity.class);  //自定义打开的界面
                Bundle bundle = new Bundle();
                // Only the title and content are copied into the new bundle; other fields of the
                // notification message are not forwarded to the home screen.
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE",message.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT",message.notificationContent);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else {
                CMLoginStateWrapper.startLoginActivity(context);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        NYLog.t(TAG).i("[onMultiActionClicked] 用户点击了通知栏按钮");
        // Throws if the intent has no extras, because getExtras is dereferenced directly before
        // the null check on the value.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            NYLog.t(TAG).i("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            NYLog.t(TAG).i("[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            NYLog.t(TAG).i("[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            NYLog.t(TAG).i("[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            NYLog.t(TAG).i("[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }

    }
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message)
    {
        NYLog.t(TAG).i("onNotifyMessageArrived:"+message);

    }
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message)
    {
        NYLog.t(TAG).i("onNotifyMessageDismiss:"+message);

    }
    @Override
    public void onRegister(Context context, String registrationId)
    {
        NYLog.t(TAG).i("onRegister:"+registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected)
    {
        NYLog.t(TAG).i("onConnected:"+isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage)
    {
        NYLog.t(TAG).i("onCommandResult:"+cmdMessage.msg);

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage)
    {
        // Each operator-result override calls super first so the SDK's base handling still runs,
        // then logs without reading the result.
        super.onTagOperatorResult(context, jPushMessage);
        NYLog.t(TAG).i("onTagOperatorResult:");

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage)
    {
        super.onCheckTagOperatorResult(context, jPushMessage);
        NYLog.t(TAG).i("onCheckTagOperatorResult:");

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage)
    {
        super.onAliasOperatorResult(context, jPushMessage);
        NYLog.t(TAG).i("onAliasOperatorResult:");

    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage)
    {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        NYLog.t(TAG).i("onMobileNumberOperatorResult:");

    }

    /**
     * When logged in, the intent is passed to LinNotify.showMuch together with the message title
     * and body, which builds the notification. When logged out, no notification is shown and the
     * login screen opens immediately.
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        NYLog.t(TAG).i("processCustomMessage:");
        if (CMUserInfoConfig.isLogin()){
            //打开主页
            Intent notificationIntent = new Intent(context, CMHomeActivity.class);  //自定义打开的界面
            // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
            // reuses an existing home screen.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            LinNotify.showMuch(context, customMessage.title, customMessage.message, notificationIntent);
        }else {
            CMLoginStateWrapper.startLoginActivity(context);
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Logged at error level so a disabled notification setting stands out in logs; the super
        // call keeps the SDK's default handling.
        super.onNotificationSettingsCheck(context, isOn, source);
        NYLog.t(TAG).e("[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
