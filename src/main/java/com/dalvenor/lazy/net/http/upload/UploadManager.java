/*
 * Uploads a RequestParam's files and send data as one multipart/form-data POST and reports through
 * a JSONUploadCallback. doUpload reads the callback set by setUploadCb, validates the file list,
 * builds the body wrapped in ProgressRequestBody and enqueues the call. OkHttp's worker thread
 * then passes the response text to the callback, which parses it and posts to the main thread.
 * setUploadCb must be called before doUpload; otherwise the upload is skipped without any
 * callback.
 */
package com.dalvenor.lazy.net.http.upload;

import com.dalvenor.lazy.net.http.core.HttpError;
import com.dalvenor.lazy.net.http.core.RequestParam;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件上传（单例）：把 RequestParam 的发送数据和文件按 multipart/form-data POST 出去，
 * 进度和结果交给 doUpload 之前设置的 JSONUploadCallback。
 */
public class UploadManager {
    private static UploadManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Used by every later doUpload until it is replaced; guarded by this object's lock.
     */
    private JSONUploadCallback uploadCb;

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * 设置下一次 doUpload 使用的回调
     */
    public synchronized void setUploadCb(JSONUploadCallback uploadCb) {
        this.uploadCb = uploadCb;
    }

    public void doUpload(RequestParam requestParam) {
        final JSONUploadCallback callback;
        synchronized (this) {
            // Read once under the lock, so a setUploadCb during this upload does not redirect its
            // callbacks.
            callback = uploadCb;
        }
        if (callback == null) {
            return;
        }
        final int messageId = requestParam.getMessageId();
        callback.onStart(messageId);
        // An upload needs at least one file; an empty list fails with FILE_NOT_FOUND right after
        // onStart.
        if (requestParam.getFileList().isEmpty()) {
            callback.onFail(messageId, HttpError.FILE_NOT_FOUND, HttpError.getMessageByStatusCode(HttpError.FILE_NOT_FOUND));
            return;
        }
        Request request;
        try {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Send data becomes plain form fields placed before the file parts, with values
            // converted by String.valueOf.
            for (Map.Entry<String, Object> entry : requestParam.getUrlWithParam().entrySet()) {
                bodyBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
            for (RequestParam.FileParam fileParam : requestParam.getFileList()) {
                // Files are checked again because one may have been removed after addFile accepted
                // it; the first missing file aborts the whole upload.
                if (!fileParam.file.isFile()) {
                    callback.onFail(messageId, HttpError.FILE_NOT_FOUND, HttpError.getMessageByStatusCode(HttpError.FILE_NOT_FOUND));
                    return;
                }
                // Each file part uses the file's own name as its filename; a null mimeType gives
                // the part no content type.
                bodyBuilder.addFormDataPart(fileParam.name, fileParam.file.getName(),
                        RequestBody.create(fileParam.mimeType == null ? null : MediaType.parse(fileParam.mimeType), fileParam.file));
            }
            Request.Builder requestBuilder = new Request.Builder().url(requestParam.getUrl())
                    .post(new ProgressRequestBody(bodyBuilder.build(), messageId, callback));
            for (Map.Entry<String, String> entry : requestParam.getSendHeaderMap().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
            request = requestBuilder.build();
        } catch (IllegalArgumentException e) {
            // 地址或请求头不合法
            e.printStackTrace();
            callback.onFail(messageId, HttpError.IO_ERROR, HttpError.getMessageByStatusCode(HttpError.IO_ERROR));
            return;
        }
        // The write timeout reuses the read timeout value, since RequestParam has no separate one.
        OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(requestParam.getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(requestParam.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(requestParam.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int statusCode = HttpError.getStatusCodeByException(e);
                callback.onFail(messageId, statusCode, HttpError.getMessageByStatusCode(statusCode));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // body.string() reads the whole response into memory before the response is
                // closed; the status code is still read afterwards.
                String text = body == null ? null : body.string();
                response.close();
                // A 2xx response's text goes to onSuccess; anything else goes to onFail with the
                // HTTP code and the raw text.
                if (response.isSuccessful()) {
                    callback.onSuccess(messageId, text);
                } else {
                    callback.onFail(messageId, response.code(), text);
                }
            }
        });
    }

    /**
     * 统计已写出的字节数，约每 200 毫秒回调一次进度，每秒回调一次速度
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final int messageId;
        private final JSONUploadCallback callback;

        ProgressRequestBody(RequestBody delegate, int messageId, JSONUploadCallback callback) {
            this.delegate = delegate;
            this.messageId = messageId;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total may be -1 when a part's length is unknown; then written == total never
            // matches, and only the timer triggers progress.
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastProgressTime = System.nanoTime();
                private long lastSpeedTime = lastProgressTime;
                private long lastSpeedWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded before they are counted, so a write that throws is not
                    // counted.
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = System.nanoTime();
                    // The written == total test forces a last progress report at 100% even inside
                    // the 200 ms window.
                    if (now - lastProgressTime >= TimeUnit.MILLISECONDS.toNanos(200) || written == total) {
                        lastProgressTime = now;
                        callback.onProgress(messageId, written, total);
                    }
                    if (now - lastSpeedTime >= TimeUnit.SECONDS.toNanos(1)) {
                        // Same scaling as for downloads: 500000 bytes over 2 s gives 500000 * 1e9
                        // / 2e9 = 250000 bytes per second.
                        callback.onSpeed(messageId, (written - lastSpeedWritten) * TimeUnit.SECONDS.toNanos(1) / (now - lastSpeedTime));
                        lastSpeedTime = now;
                        lastSpeedWritten = written;
                    }
                }
            });
            delegate.writeTo(countingSink);
            // Okio.buffer holds bytes until flushed; flushing pushes the tail through the counting
            // sink so the final progress includes it.
            countingSink.flush();
        }
    }
}
