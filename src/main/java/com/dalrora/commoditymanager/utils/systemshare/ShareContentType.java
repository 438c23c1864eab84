/*
 * Holds MIME type strings for shared content, kept only in source because the annotation has
 * SOURCE retention.
 */
package com.dalrora.commoditymanager.utils.systemshare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String IMAGE = "image/*";
    String VIDEO = "video/*";
    String AUDIO = "audio/*";
    String FILE = "*/*";
    String TEXT = "text/plain";
}
