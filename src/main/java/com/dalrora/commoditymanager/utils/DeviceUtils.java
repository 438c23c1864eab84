package com.dalrora.commoditymanager.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalrora.library.app.BaseApplication;

import java.util.UUID;

/**
 * 设备信息与剪贴板
 */
public class DeviceUtils {

    private static String deviceId;

    /**
     * The ANDROID_ID of this device. Where the system gives none, a random id is made once and
     * kept in preferences, so the value never changes for this installation and is never null
     * (it goes into a request header).
     */
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = BaseApplication.getApplication();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences("cm_device", Context.MODE_PRIVATE);
            id = preferences.getString("deviceId", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("deviceId", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 屏幕宽度 (px)
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
