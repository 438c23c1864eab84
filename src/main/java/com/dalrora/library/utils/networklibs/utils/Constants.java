package com.dalrora.library.utils.networklibs.utils;

/**
 * @Description: 公共类
 */
public class Constants {

    /**
     * TAG
     */
    public final static String LOG_TAG = "network>>>";
    /**
     * 网络改变广播Action
     */
    public final static String ANDROID_NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

}
