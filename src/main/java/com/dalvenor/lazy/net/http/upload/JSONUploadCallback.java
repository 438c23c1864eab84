/*
 * Adapts raw upload events to an UploadListener: each event is wrapped in a Runnable and posted to
 * the main thread, and for results the response text is parsed into the success or failure type
 * first. The target classes are resolved once in the constructor, first from the callback's own
 * generic arguments, then from the listener's, with JSONObject as the fallback for success and
 * String for failure.
 */
package com.dalvenor.lazy.net.http.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dalvenor.lazy.net.http.core.JSONHttpResponseHandler;

/**
 * 上传结果回调：把返回的 JSON 解析成 UploadListener 的成功或失败数据类型，在主线程回调。
 * 数据类型取自匿名子类的泛型实参，没有时取自 uploadListener 的泛型实参。
 *
 * @param <T> 成功数据类型
 * @param <E> 失败数据类型
 */
public class JSONUploadCallback<T, E> {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final UploadListener<T, E> uploadListener;
    private final Class<?> successClass;
    private final Class<?> failClass;

    public JSONUploadCallback(UploadListener<T, E> uploadListener) {
        // Assigned before the type lookups, because findTypeArgument falls back to the listener's
        // own type arguments.
        this.uploadListener = uploadListener;
        this.successClass = findTypeArgument(0, JSONObject.class);
        this.failClass = findTypeArgument(1, String.class);
    }

    private Class<?> findTypeArgument(int index, Class<?> defaultClass) {
        // The callback's own type arguments are tried first; when none are found, the listener's
        // are checked next.
        Class<?> cls = JSONHttpResponseHandler.getTypeArgument(this, JSONUploadCallback.class, index);
        if (cls == null && uploadListener != null) {
            cls = JSONHttpResponseHandler.getTypeArgument(uploadListener, UploadListener.class, index);
        }
        return cls != null ? cls : defaultClass;
    }

    public void onStart(final int messageId) {
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onStart(messageId);
            }
        });
    }

    public void onProgress(final int messageId, final long bytesRead, final long bytesTotal) {
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onProgress(messageId, bytesRead, bytesTotal);
            }
        });
    }

    public void onSpeed(final int messageId, final long speed) {
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onSpeed(messageId, speed);
            }
        });
    }

    /**
     * 上传成功，response 按成功数据类型解析（解析失败为 null）
     */
    @SuppressWarnings("unchecked")
    public void onSuccess(final int messageId, String response) {
        // Parsing runs on the calling thread, which is the HTTP worker in UploadManager, and only
        // the result is posted.
        final T data = (T) JSONHttpResponseHandler.parse(response, successClass);
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onSuccess(messageId, data);
            }
        });
    }

    /**
     * 上传失败，response 按失败数据类型解析（解析失败为 null）
     */
    @SuppressWarnings("unchecked")
    public void onFail(final int messageId, final int statusCode, String response) {
        final E data = (E) JSONHttpResponseHandler.parse(response, failClass);
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onFail(messageId, statusCode, data);
            }
        });
    }

    private void post(Runnable runnable) {
        // With no listener, nothing is posted, so every event is dropped.
        if (uploadListener != null) {
            MAIN_HANDLER.post(runnable);
        }
    }
}
