package com.dalvenor.lazy.net.http;

/**
 * 随请求状态变化的加载视图，在主线程回调
 *
 * @param <T> 返回数据类型
 */
public interface LoadingViewInterface<T> {

    /**
     * 请求开始
     */
    void loadStart(int loadId);

    /**
     * 请求成功（HTTP 层面）
     */
    void loadSuccess(int loadId, T responseData);

    /**
     * 请求失败
     *
     * @param failCode    HttpError 中的状态码
     * @param failMessage 对应的提示文字
     */
    void loadFail(int loadId, int failCode, String failMessage);
}
