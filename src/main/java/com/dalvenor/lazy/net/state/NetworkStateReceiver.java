/*
 * Keeps one process-wide flag saying whether any connection is up. Registering reads the current
 * state once and then listens for connectivity broadcasts, and each broadcast recomputes the flag
 * through NetWorkUtil. isNetwork reports true until the first read.
 */
package com.dalvenor.lazy.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络状态广播接收器，把最近一次的连接状态存在静态变量里。
 * 注册之前 isNetwork() 按有网络处理。
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static volatile boolean isNetAvailable = true;
    private static Context registeredContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        isNetAvailable = NetWorkUtil.getNetType(context) != NetWorkUtil.NetType.NONE;
    }

    /**
     * 在应用上注册网络状态监听（每个应用只注册一次），并立即读取一次当前状态
     */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        // Registering on the application context lets the receiver outlive the calling activity;
        // the identity check below then skips a second registration for the same application.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registeredContext == appContext) {
            return;
        }
        registeredContext = appContext;
        isNetAvailable = NetWorkUtil.getNetType(appContext) != NetWorkUtil.NetType.NONE;
        appContext.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetwork() {
        return isNetAvailable;
    }
}
