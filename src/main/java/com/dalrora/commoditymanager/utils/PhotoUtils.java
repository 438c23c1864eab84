package com.dalrora.commoditymanager.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 相册 / 相机 / 裁剪 的跳转与 Uri 工具
 */
public class PhotoUtils {

    private static final String FILE_PROVIDER_AUTHORITY = "com.dalrora.commoditymanager.fileprovider";

    /**
     * Side of the square picture the crop returns, in px.
     */
    private static final int CROP_SIZE = 480;

    /**
     * 打开系统相册选一张图片; the picked Uri comes back in the result Intent's data.
     */
    public static void toAlbum(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统相机, which writes the photo to output (a FileProvider Uri from getUriFromFile).
     */
    public static void toCamera(Fragment fragment, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统裁剪, square, written as JPEG to out. A file path or file Uri given as input is
     * first turned into a FileProvider Uri, since another app may not read a file Uri.
     */
    public static void toCrop(Fragment fragment, Uri in, Uri out, int requestCode) {
        if (in.getScheme() == null || ContentResolver.SCHEME_FILE.equals(in.getScheme())) {
            in = getUriFromFile(fragment.getContext(), new File(in.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the image behind the Uri; null when it is not an image.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * File path of a picked image, see FileUtil.parseUri.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtil.parseUri(context, uri);
    }

    /**
     * content:// Uri of the file through the app's FileProvider, which other apps can be granted.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }
}
