/*
 * Callback contract notified when network connectivity is gained or lost.
 */
package com.dalvenor.lazy.net.state;

public interface NetChangeObserver {

    /**
     * 网络连接的时候调用
     */
    void onConnect(NetWorkUtil.NetType type);

    /**
     * 断开连接的时候调用
     */
    void onDisConnect();

}
