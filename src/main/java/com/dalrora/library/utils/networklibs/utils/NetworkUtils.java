/*
 * Reports whether the device has an active, connected network; a null context, a missing
 * ConnectivityManager or no active network all count as unavailable.
 */
package com.dalrora.library.utils.networklibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description: 网络状态工具
 */
public class NetworkUtils {

    /**
     * 网络是否可用
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
