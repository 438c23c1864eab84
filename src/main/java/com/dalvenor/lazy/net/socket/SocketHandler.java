package com.dalvenor.lazy.net.socket;

/**
 * Receives data returned over the socket, passed as a String.
 */
public interface SocketHandler {

    /**
     * socket 返回数据
     *
     * @param response String类型
     */
    void response(String response);

}
