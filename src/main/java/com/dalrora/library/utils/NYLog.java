package com.dalrora.library.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * 日志入口, 交给 Logger 输出. 未添加 LogAdapter 时 Logger 不输出也不报错.
 */
public class NYLog {

    public static void d(String message) {
        Logger.d(message);
    }

    public static void w(String message) {
        Logger.w(message);
    }

    public static void e(String message) {
        Logger.e(message);
    }

    /**
     * args 按 String.format 填入 message
     */
    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void e(Throwable throwable, String message) {
        Logger.e(throwable, message);
    }

    /**
     * 使用一次性的 tag 输出
     */
    public static Printer t(String tag) {
        return Logger.t(tag);
    }
}
