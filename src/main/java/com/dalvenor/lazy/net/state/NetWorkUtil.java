/*
 * Maps the device's active connection to a NetType: NONE when there is no active or connected
 * network, WIFI for a Wi-Fi connection, and otherwise CMNET or CMWAP, chosen from the network's
 * extra info.
 */
package com.dalvenor.lazy.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型工具
 */
public class NetWorkUtil {

    public enum NetType {
        WIFI, CMNET, CMWAP, NONE
    }

    /**
     * 当前网络类型，无连接时为 NONE
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        String extra = info.getExtraInfo();
        if (extra != null && extra.toLowerCase().equals("cmnet")) {
            return NetType.CMNET;
        }
        // Any other connected network is reported as CMWAP, including one whose extra info is
        // null.
        return NetType.CMWAP;
    }
}
