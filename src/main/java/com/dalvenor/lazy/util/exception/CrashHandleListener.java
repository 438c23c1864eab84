package com.dalvenor.lazy.util.exception;

/**
 * 奔溃监听处理
 */
public interface CrashHandleListener {

    /**
     * 崩溃处理
     *
     * @param throwable 监听到的异常
     */
    void crashHandle(Throwable throwable);
}
