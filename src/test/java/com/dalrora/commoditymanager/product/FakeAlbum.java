package com.dalrora.commoditymanager.product;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The phone's photo album (MediaStore's "media" provider) holding the image files a test puts in it. */
public class FakeAlbum extends ContentProvider {
    static final List<File> PHOTOS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, (Bundle) null, null);
    }

    /** Every photo on the first page; the picker's later pages are empty. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        boolean laterPage = limit != null && !limit.endsWith(" offset 0");
        for (int i = 0; i < (laterPage ? 0 : PHOTOS.size()); i++) {
            File f = PHOTOS.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case "_id": row[c] = i + 1; break;
                    case "_data": row[c] = f.getAbsolutePath(); break;
                    case "mime_type": row[c] = "image/jpeg"; break;
                    case "width": row[c] = 300; break;
                    case "height": row[c] = 200; break;
                    case "_size": row[c] = f.length(); break;
                    case "_display_name": row[c] = f.getName(); break;
                    case "bucket_display_name": row[c] = "Camera"; break;
                    case "bucket_id": row[c] = 7; break;
                    case "date_added": row[c] = 1700000000L + i; break;
                    case "count": row[c] = PHOTOS.size(); break;
                    default: row[c] = projection[c].toLowerCase().contains("count") ? PHOTOS.size() : 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(PHOTOS.get((int) android.content.ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
