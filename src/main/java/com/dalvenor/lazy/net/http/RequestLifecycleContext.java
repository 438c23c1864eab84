package com.dalvenor.lazy.net.http;

import android.app.Activity;

/**
 * 请求所属的界面。界面结束（finishing 或 destroyed）后，它的请求结果不再回调给加载视图，
 * 回调监听只收到取消（HttpError.CANCEL）。
 */
public interface RequestLifecycleContext {

    /**
     * 当前界面
     */
    Activity getCurrContext();
}
