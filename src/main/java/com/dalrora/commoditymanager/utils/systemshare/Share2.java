package com.dalrora.commoditymanager.utils.systemshare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调用系统分享面板分享一个文件:
 * <pre>
 * new Share2.Builder(activity)
 *         .setContentType(ShareContentType.IMAGE)
 *         .setShareFileUri(uri)
 *         .setOnActivityResult(requestCode)
 *         .build().shareBySystem();
 * </pre>
 */
public class Share2 {

    private static final String FILE_PROVIDER_AUTHORITY = "com.dalrora.commoditymanager.fileprovider";

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final int requestCode;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.requestCode = builder.requestCode;
    }

    /**
     * Opens the system share sheet with the file (ACTION_SEND, read access granted to the chosen
     * app). A file Uri is first turned into a content Uri of the app's FileProvider. With a
     * request code the sheet is started for a result. Without a file nothing is shown.
     */
    public void shareBySystem() {
        if (shareFileUri == null) {
            return;
        }
        Uri uri = shareFileUri;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (requestCode != -1) {
            activity.startActivityForResult(chooser, requestCode);
        } else {
            activity.startActivity(chooser);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = ShareContentType.FILE;
        private Uri shareFileUri;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * MIME type, see ShareContentType; ShareContentType.FILE when not set.
         */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /**
         * Request code for starting the share sheet for a result; without it the sheet is started
         * plainly.
         */
        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
