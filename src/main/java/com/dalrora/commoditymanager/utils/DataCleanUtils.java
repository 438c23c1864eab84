package com.dalrora.commoditymanager.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小计算与清理
 */
public class DataCleanUtils {

    /**
     * Total size of the files under the folder, in MB with two decimals, e.g. "1.25MB". A missing
     * folder counts as "0.00MB".
     */
    public static String getCacheSize(File file) {
        return String.format(Locale.US, "%.2fMB", getFolderSize(file) / 1024.0 / 1024.0);
    }

    /**
     * Deletes everything inside the app's internal cache folder; the folder itself stays.
     */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
