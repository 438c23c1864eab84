/*
 * Thin wrappers over android.util.Log at the debug, info and error levels.
 */
package com.dalvenor.lazy.net.http.log;

import android.util.Log;

/**
 * 网络日志
 */
public class NetLog {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
