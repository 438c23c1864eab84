package com.dalvenor.lazy.net.http.cache;

import com.dalvenor.lazy.net.http.ResponseListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 带缓存的请求回调
 */
public interface CacheResponseListener<T extends Serializable, E extends Serializable> extends ResponseListener<T, E> {

    /**
     * 读到缓存数据
     */
    void onLoadCache(int messageId, Map<String, List<String>> headers, T cacheData);
}
