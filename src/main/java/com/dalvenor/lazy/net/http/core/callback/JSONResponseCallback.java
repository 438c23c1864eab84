/*
 * Receives a request's result after JSON parsing: either the parsed success body with the response
 * headers, or the failure status code, headers and parsed error body.
 */
package com.dalvenor.lazy.net.http.core.callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * JSONHttpResponseHandler 解析完成后的回调，在主线程调用。
 *
 * @param <T> 成功数据类型
 * @param <E> 失败数据类型
 */
public interface JSONResponseCallback<T extends Serializable, E extends Serializable> {

    void onSuccess(int messageId, Map<String, List<String>> headers, T data);

    void onFail(int messageId, int statusCode, Map<String, List<String>> headers, E data);
}
