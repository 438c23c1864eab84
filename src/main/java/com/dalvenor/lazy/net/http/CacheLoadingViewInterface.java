package com.dalvenor.lazy.net.http;

/**
 * 可以先显示缓存数据的加载视图
 *
 * @param <T> 返回数据类型
 */
public interface CacheLoadingViewInterface<T> extends LoadingViewInterface<T> {

    /**
     * 读到缓存数据
     */
    void loadCache(int loadId, T cacheData);
}
