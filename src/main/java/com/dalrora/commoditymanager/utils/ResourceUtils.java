/*
 * Static wrappers that turn resource ids into a color int, a Drawable or a pixel size through the
 * given Context.
 */
package com.dalrora.commoditymanager.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 读取颜色 / 图片 / 尺寸资源
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 尺寸资源换算成的像素值
     */
    public static int getDimensionPixelSize(Context context, int dimenId) {
        // Rounds the scaled size to whole pixels, giving at least 1 px for any nonzero size.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
