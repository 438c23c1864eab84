/*
 * Installs itself as the default uncaught-exception handler and remembers the handler it replaced.
 * On a crash it prints the trace and lets a context that implements CrashHandleListener react. It
 * then hands the exception to the remembered handler or, if there was none, ends the process.
 */
package com.dalvenor.lazy.util.exception;

import android.content.Context;

/**
 * 全局未捕获异常处理。context 实现了 CrashHandleListener 时先交给它处理，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时替换之前的 CrashHandler，而不是一层层套上去
        if (mDefaultHandler instanceof CrashHandler) {
            mDefaultHandler = ((CrashHandler) mDefaultHandler).mDefaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (mContext instanceof CrashHandleListener) {
            try {
                ((CrashHandleListener) mContext).crashHandle(ex);
            } catch (Throwable e) {
                // 处理过程本身出错时（例如在没有 Looper 的线程里弹 Toast）不再处理
                e.printStackTrace();
            }
        }
        // Passing the exception on keeps the platform's usual crash handling; with no earlier
        // handler the process is killed and exited here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
