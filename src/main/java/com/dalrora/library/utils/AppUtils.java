/*
 * Reads process and package facts about the running app. getProcessName scans the
 * ActivityManager's running-process list for a matching pid, and the other two helpers read the
 * Context and its PackageManager. Every method is static and keeps no state. A missing system
 * service or package entry gives null or an empty string instead of an exception.
 */
package com.dalrora.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息: 进程名、包名、版本名
 */
public class AppUtils {

    /**
     * 根据进程id获取进程名, 找不到时返回null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // A pid missing from the list, such as a process that has already exited, falls through to
        // null.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 应用包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用版本名, 读取失败时返回空字符串
     */
    public static String getApkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
