/*
 * Holds the request codes and the default page size, and lays out the cache folders: common and
 * images sit under the app cache dir, and compress sits inside images. Each path getter calls
 * mkdirs before it returns.
 */
package com.dalrora.commoditymanager.common;

import android.content.Context;

import java.io.File;

/**
 * 常量静态文件
 */
public class CMDefines {

    public static final int REQUEST_CODE_toAlbum = 1011;          //进入系统相册的请求code
    public static final int REQUEST_CODE_toPhotograph = 1012;     //进入系统相机的请求code
    public static final int REQUEST_CODE_toImageCrop = 1013;      //进入剪裁的请求code
    public static final int REQUEST_CODE_toUploadImage = 1014;      //进入上传裁剪后图片的请求code
    /**
     * Default number of items asked for per page request.
     */
    public static final int PAGE_SIZE = 20;                         //默认请求page_size

    /**
     * 获取项目工程内的常用文件存储文件夹
     *
     * @param context 上下文
     * @return 文件夹
     */
    public static File getCommonPath(Context context) {
        File file = new File(context.getCacheDir() + File.separator + "common");
        // The result of mkdirs is ignored, so a folder that already exists causes no error.
        file.mkdirs();
        return file;
    }

    /**
     * 获取项目工程内的图片文件的存储文件夹
     *
     * @param context 上下文
     * @return 图片文件的存储文件夹
     */
    public static File getImagePath(Context context) {
        File file = new File(context.getCacheDir() + File.separator + "images");
        file.mkdirs();
        return file;
    }

    /**
     * 获取项目工程内的压缩图片文件的存储文件夹
     *
     * @param context 上下文
     * @return 压缩图片文件的存储文件夹
     */
    public static File getCompressImagePath(Context context) {
        // Built from getImagePath, so both images and compress get created.
        File file = new File(getImagePath(context), "compress");
        file.mkdirs();
        return file;
    }
}
