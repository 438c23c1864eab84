/*
 * Listens for one app-defined broadcast action and forces a logout when it arrives. A single
 * shared receiver is created lazily and registered on the application context, so registration,
 * unregistration and release all act on that same object. close only drops the reference, so
 * unregistering has to come first: after close, unregisterPageRefreshBroadcast finds no receiver
 * and does nothing.
 */
package com.dalrora.commoditymanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrora.commoditymanager.ui.login.CMLoginStateWrapper;

public class CMLoginStatusBroadcastReceiver extends BroadcastReceiver {

    public static final String LOGIN_STATUS_ACTION = "com.dalrora.commoditymanager.LOGIN_STATUS";
    // 静态的广播
    private static BroadcastReceiver receiver = null;

    /**
     * 获取广播
     */
    private static BroadcastReceiver getReceiver() {
        // The second check inside the lock stops two threads that both passed the first check from
        // each creating a receiver.
        if (receiver == null) {
            synchronized (CMLoginStatusBroadcastReceiver.class) {
                if (receiver == null) {
                    receiver = new CMLoginStatusBroadcastReceiver();
                }
            }
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is matched, ignoring case, against the only action the filter registers.
        if (action.equalsIgnoreCase(LOGIN_STATUS_ACTION)) {
            CMLoginStateWrapper.kickLogout();
        }
    }

    //注册广播
    public static void registerPageRefreshBroadcast(Context mContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOGIN_STATUS_ACTION);
        mContext.getApplicationContext().registerReceiver(getReceiver(), intentFilter);
    }

    /**
     * 取消注册广播
     */
    public static void unregisterPageRefreshBroadcast(Context mContext) {
        // Nothing happens if the receiver was never created or was already released by close.
        // Unregistering a receiver that is not registered throws, which is caught and printed
        // here.
        if (receiver != null) {
            try {
                mContext.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放广播
     */
    public static void close() {
        if (receiver != null) {
            receiver = null;
        }
    }

}
