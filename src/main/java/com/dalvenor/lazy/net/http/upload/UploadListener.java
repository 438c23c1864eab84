package com.dalvenor.lazy.net.http.upload;

/**
 * 上传回调，在主线程调用
 *
 * @param <T> 成功数据类型
 * @param <E> 失败数据类型
 */
public interface UploadListener<T, E> {

    void onStart(int messageId);

    /**
     * @param bytesRead  已上传字节数
     * @param bytesTotal 总字节数，未知时为 -1
     */
    void onProgress(int messageId, long bytesRead, long bytesTotal);

    /**
     * @param speed 上传速度，字节/秒
     */
    void onSpeed(int messageId, long speed);

    void onSuccess(int messageId, T responseData);

    /**
     * @param statusCode HTTP 状态码，或 HttpError 中小于 100 的错误码
     */
    void onFail(int messageId, int statusCode, E responseData);

    void onCancel(int messageId);
}
