package com.dalvenor.lazy.net.http;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 请求回调，在主线程调用。
 * HttpRequestManager 从实现类（通常是匿名子类）声明的泛型实参里读出 T、E，用来解析返回数据。
 *
 * @param <T> 成功数据类型
 * @param <E> 失败数据类型
 */
public interface ResponseListener<T extends Serializable, E extends Serializable> {

    void onStart(int messageId);

    void onSuccess(int messageId, Map<String, List<String>> headers, T data);

    /**
     * @param statusCode HTTP 状态码，或 HttpError 中小于 100 的错误码
     */
    void onFail(int messageId, int statusCode, Map<String, List<String>> headers, E data);
}
