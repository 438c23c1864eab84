package com.dalvenor.lazy.net.http.download;

/**
 * 下载回调，在主线程调用
 */
public interface DownLoadListening {

    void onStart(int messageId);

    /**
     * @param totalSize   文件总字节数，未知时为 -1
     * @param currentSize 已下载字节数
     */
    void onLoading(int messageId, long totalSize, long currentSize);

    /**
     * @param speed 下载速度，字节/秒
     */
    void onSpeed(int messageId, long speed);

    void onSuccess(int messageId);

    /**
     * @param statusCode HTTP 状态码，或 HttpError 中小于 100 的错误码（15 表示文件已存在）
     */
    void onFailure(int messageId, int statusCode, String message);

    void onCancel(int messageId);
}
