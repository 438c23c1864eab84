package com.dalrora.commoditymanager.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.dalrora.commoditymanager.common.CMDefines;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件保存与 Uri 解析
 */
public class FileUtil {

    /**
     * Turns a Uri into a file path: a file Uri gives its path, a media Uri (also the media
     * documents of the system picker) the path stored in MediaStore. When no path can be found the
     * Uri text itself is returned, so Uri.parse of the result gives the same Uri back.
     */
    public static String parseUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Uri mediaUri = uri;
            if (DocumentsContract.isDocumentUri(context, uri)
                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 文档 id 形如 "image:123"
                String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
                if (typeAndId.length == 2 && "image".equals(typeAndId[0])) {
                    mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            Long.parseLong(typeAndId[1]));
                }
            }
            String path = queryDataColumn(context, mediaUri);
            if (path != null) {
                return path;
            }
        }
        return uri.toString();
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes the bitmap to the file, creating its folder. A name ending in ".png" is written as
     * PNG, anything else as JPEG at full quality. Returns false when the bitmap is null or the
     * write fails.
     */
    public static boolean saveCroppedImage(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Saves the bitmap as "name.jpg" and returns its path, or null when saving fails. The file
     * goes to the external cache folder where there is one, so that other apps (the QQ share) can
     * read it, and to the app's image folder otherwise.
     */
    public static String saveCroppedImage(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = CMDefines.getImagePath(context);
        }
        File file = new File(dir, name + ".jpg");
        return saveCroppedImage(bitmap, file) ? file.getPath() : null;
    }

    /**
     * Decodes base64 text (a data-URL prefix is dropped) and writes the bytes to the file. Bad
     * base64 or a failed write leaves the file as it was and only prints the error.
     */
    public static void saveFile(File file, String base64) {
        if (file == null || base64 == null) {
            return;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        FileOutputStream out = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Adds the bitmap to the phone's gallery (MediaStore, under Pictures) as a JPEG named
     * fileName. A null bitmap saves nothing.
     */
    public static void saveImageToGallery(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
