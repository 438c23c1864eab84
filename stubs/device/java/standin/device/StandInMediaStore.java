// Stand-in for the device's media store (the "media" content provider), which Robolectric lacks.
// Every query lists the image files put in StandInMediaStore.folder, one row each, with the
// columns asked for (the album picker's page is taken from "limit N offset M"; its selection is not
// read). There are no thumbnails. Register it in a test with
// Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY).
package standin.device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInMediaStore extends ContentProvider {
    /** The folder whose image files the media store lists. */
    public static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // Only the Bundle's SQL limit is read. A plain limit such as "20" lacks the "offset" part
        // the pattern below needs, so every file is listed, whereas the platform's provider
        // applies the limit.
        return query(uri, projection, null, null, queryArgs == null ? null : "limit " + queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().contains("/thumbnails")) {
            return new MatrixCursor(projection);
        }
        Matcher m = Pattern.compile("limit (\\d+) offset (\\d+)").matcher(sortOrder == null ? "" : sortOrder);
        return m.find() ? rows(projection, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)))
                : rows(projection, 0, Integer.MAX_VALUE);
    }

    private static MatrixCursor rows(String[] projection, int offset, int limit) {
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = folder == null ? new File[0] : folder.listFiles();
        Arrays.sort(files);
        for (int i = offset; i < files.length && i < offset + (long) limit; i++) {
            File f = files[i];
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // _ID is the file's place in this name-sorted listing plus one, so adding a file
                // can shift the ids of later files, unlike the stable row ids of the platform's
                // media store.
                row[c] = value(projection[c], i + 1, f, bounds);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int id, File f, BitmapFactory.Options bounds) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.DATA:
                return f.getPath();
            case MediaStore.MediaColumns.MIME_TYPE:
                return bounds.outMimeType;
            case MediaStore.MediaColumns.WIDTH:
                return bounds.outWidth;
            case MediaStore.MediaColumns.HEIGHT:
                return bounds.outHeight;
            case MediaStore.MediaColumns.SIZE:
                return f.length();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return f.getName();
            case MediaStore.MediaColumns.BUCKET_ID:
                return f.getParentFile().getPath().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return f.getParentFile().getName();
            case MediaStore.MediaColumns.DATE_ADDED:
                return f.lastModified() / 1000;
            case MediaStore.Files.FileColumns.MEDIA_TYPE:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "count":
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
