/*
 * Runs HTTP requests on a lazily created thread pool and reports to a loading view and a
 * ResponseListener on the main thread. sendRequest makes a RequestTask that is both the pool's
 * Runnable and the callback of its own JSONHttpResponseHandler. The task stays in taskMap under
 * its messageId until its first success, failure or cancel, so a second request with that id
 * meanwhile fails with TASK_EXISTS. taskMap, the pool sizes and the executor field are guarded by
 * this object's lock.
 */
package com.dalvenor.lazy.net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvenor.lazy.net.http.core.HttpError;
import com.dalvenor.lazy.net.http.core.JSONHttpResponseHandler;
import com.dalvenor.lazy.net.http.core.RequestParam;
import com.dalvenor.lazy.net.http.core.callback.JSONResponseCallback;
import com.dalvenor.lazy.net.state.NetworkStateReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HTTP 请求管理：请求在线程池里执行，结果在主线程回调加载视图和监听。
 * 同一 messageId 同时只有一个请求；请求绑定 RequestLifecycleContext，界面结束或
 * cancelContextRequest 时取消。
 */
public class HttpRequestManager {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final int QUEUE_CAPACITY = 16;

    /**
     * The setters apply new values to a running pool through resizeExecutor; with no pool yet, the
     * values take effect when getExecutor next creates one.
     */
    private int threadCorePoolSize = 2;
    private int threadMaxPoolSize = 4;
    private ThreadPoolExecutor executor;
    private final Map<Integer, RequestTask<?, ?>> taskMap = new HashMap<>();

    protected HttpRequestManager(Context context) {
        // 失败状态码按有无网络区分，需要网络状态
        NetworkStateReceiver.registerNetworkStateReceiver(context);
    }

    public synchronized void setThreadCorePoolSize(int threadCorePoolSize) {
        this.threadCorePoolSize = threadCorePoolSize;
        resizeExecutor();
    }

    public synchronized void setThreadMaxPoolSize(int threadMaxPoolSize) {
        this.threadMaxPoolSize = threadMaxPoolSize;
        resizeExecutor();
    }

    /**
     * 该 messageId 的请求是否还在进行
     */
    public synchronized boolean isExistTask(int messageId) {
        return taskMap.containsKey(messageId);
    }

    public <T extends Serializable, E extends Serializable> void sendHttpGetRequest(
            RequestLifecycleContext lifecycleContext, RequestParam requestParam,
            LoadingViewInterface loadingView, ResponseListener<T, E> responseListener) {
        sendRequest(lifecycleContext, requestParam, loadingView, responseListener, "GET");
    }

    public <T extends Serializable, E extends Serializable> void sendHttpPostRequest(
            RequestLifecycleContext lifecycleContext, RequestParam requestParam,
            LoadingViewInterface loadingView, ResponseListener<T, E> responseListener) {
        sendRequest(lifecycleContext, requestParam, loadingView, responseListener, "POST");
    }

    /**
     * 取消绑定在该界面上的所有请求
     */
    public void cancelContextRequest(RequestLifecycleContext lifecycleContext) {
        // getTasks returns a copy, because cancel may run onFail at once on the main thread, and
        // onFail calls removeTask on the map. Matching is by reference, so only tasks bound to
        // this exact object are cancelled.
        for (RequestTask<?, ?> task : getTasks()) {
            if (task.lifecycleContext == lifecycleContext) {
                task.cancel();
            }
        }
    }

    /**
     * 关闭线程池。之后再发请求会新建线程池。
     *
     * @param cancelRequest true 取消所有未完成的请求；false 让已提交的请求执行完
     */
    public void close(boolean cancelRequest) {
        // Each cancel runs or posts a CANCEL failure that removes the task from taskMap; this
        // happens outside the lock.
        if (cancelRequest) {
            for (RequestTask<?, ?> task : getTasks()) {
                task.cancel();
            }
        }
        synchronized (this) {
            if (executor != null) {
                if (cancelRequest) {
                    // shutdownNow interrupts running workers and drops queued tasks, which the
                    // loop above has already cancelled if they were in taskMap at that moment.
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
                executor = null;
            }
        }
    }

    /**
     * 创建一次请求的处理器，子类可换成自己的实现
     */
    protected <T extends Serializable, E extends Serializable> JSONHttpResponseHandler<T, E> createResponseHandler(
            JSONResponseCallback<T, E> responseCallback) {
        return new JSONHttpResponseHandler<>(responseCallback);
    }

    private <T extends Serializable, E extends Serializable> void sendRequest(
            RequestLifecycleContext lifecycleContext, RequestParam requestParam,
            LoadingViewInterface loadingView, final ResponseListener<T, E> responseListener, String method) {
        final int messageId = requestParam.getMessageId();
        final RequestTask<T, E> task = new RequestTask<>(lifecycleContext, requestParam, method, loadingView, responseListener);
        // The task is its handler's callback, so results pass through the task's onSuccess and
        // onFail before they reach the view and the listener.
        task.handler = createResponseHandler(task);
        // 成功、失败数据类型取自监听（匿名子类）的泛型实参
        if (responseListener != null) {
            // The arguments are read from the listener's runtime class; when it declares no
            // concrete class for an argument the result is null, and the handler keeps JSONObject.
            Class<?> successClass = JSONHttpResponseHandler.getTypeArgument(responseListener, ResponseListener.class, 0);
            Class<?> failClass = JSONHttpResponseHandler.getTypeArgument(responseListener, ResponseListener.class, 1);
            if (successClass != null) {
                task.handler.setSuccessClass(successClass);
            }
            if (failClass != null) {
                task.handler.setFailClass(failClass);
            }
        }
        boolean isExist;
        synchronized (this) {
            isExist = taskMap.containsKey(messageId);
            if (!isExist) {
                taskMap.put(messageId, task);
            }
        }
        if (isExist) {
            // 同一 messageId 的请求还没结束，本次丢弃
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (responseListener != null) {
                        responseListener.onFail(messageId, HttpError.TASK_EXISTS, null, null);
                    }
                }
            });
            return;
        }
        // start is run or posted before the task is submitted, and results are posted later to the
        // same main looper, so onStart comes before any result; start skips its callbacks if the
        // task has already finished.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
        try {
            getExecutor().execute(task);
        } catch (RejectedExecutionException e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    task.onFail(messageId, HttpError.IO_ERROR, null, null);
                }
            });
        }
    }

    private synchronized List<RequestTask<?, ?>> getTasks() {
        return new ArrayList<>(taskMap.values());
    }

    private synchronized void removeTask(RequestTask<?, ?> task) {
        // Only the entry that is this exact task is removed, so a call for a task that is no
        // longer registered leaves a later request with the same messageId in place.
        if (taskMap.get(task.requestParam.getMessageId()) == task) {
            taskMap.remove(task.requestParam.getMessageId());
        }
    }

    private synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Example: core 2 and max 4 give a pool of 2 to 4 threads; core 5 and max 3 give core
            // 5 and max 5; core -1 and max 0 give core 0 and max 1. With the bounded queue,
            // threads above core start only once 16 tasks wait, and they end after 30 idle
            // seconds.
            int max = Math.max(1, Math.max(threadCorePoolSize, threadMaxPoolSize));
            executor = new ThreadPoolExecutor(Math.min(Math.max(threadCorePoolSize, 0), max), max,
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));
        }
        return executor;
    }

    private void resizeExecutor() {
        if (executor == null) {
            return;
        }
        int max = Math.max(1, Math.max(threadCorePoolSize, threadMaxPoolSize));
        int core = Math.min(Math.max(threadCorePoolSize, 0), max);
        // 先调整不会与另一个值冲突的那个
        if (max >= executor.getCorePoolSize()) {
            executor.setMaximumPoolSize(max);
            executor.setCorePoolSize(core);
        } else {
            executor.setCorePoolSize(core);
            executor.setMaximumPoolSize(max);
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, so its effects are visible when runOnMain
        // returns; from other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 界面已 finishing 或 destroyed（页面 Fragment 已脱离 Activity 时 getCurrContext 为 null，也算结束）
     */
    private static boolean isContextEnded(RequestLifecycleContext lifecycleContext) {
        // A request without a lifecycle context is never treated as ended.
        if (lifecycleContext == null) {
            return false;
        }
        Activity activity = lifecycleContext.getCurrContext();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 一次请求。回调方法都在主线程执行，只有第一次结果（成功、失败或取消）生效。
     */
    private class RequestTask<T extends Serializable, E extends Serializable>
            implements Runnable, JSONResponseCallback<T, E> {
        final RequestLifecycleContext lifecycleContext;
        final RequestParam requestParam;
        final String method;
        final LoadingViewInterface loadingView;
        final ResponseListener<T, E> responseListener;
        JSONHttpResponseHandler<T, E> handler;
        /**
         * Read and written only on the main thread, since start, onSuccess and onFail are always
         * reached through runOnMain or the handler's main-thread posts.
         */
        private boolean isFinished;

        RequestTask(RequestLifecycleContext lifecycleContext, RequestParam requestParam, String method,
                    LoadingViewInterface loadingView, ResponseListener<T, E> responseListener) {
            this.lifecycleContext = lifecycleContext;
            this.requestParam = requestParam;
            this.method = method;
            this.loadingView = loadingView;
            this.responseListener = responseListener;
        }

        void start() {
            if (isFinished) {
                return;
            }
            if (loadingView != null) {
                loadingView.loadStart(requestParam.getMessageId());
            }
            if (responseListener != null) {
                responseListener.onStart(requestParam.getMessageId());
            }
        }

        @Override
        public void run() {
            // If the page has ended when a worker picks up the task, the handler is cancelled
            // first; doRequest still runs but reports CANCEL without sending anything.
            if (isContextEnded(lifecycleContext)) {
                handler.cancel();
            }
            handler.doRequest(requestParam, method);
        }

        void cancel() {
            // The handler may still post its own result later; whichever result reaches the main
            // thread first wins, and isFinished drops the rest.
            handler.cancel();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onFail(requestParam.getMessageId(), HttpError.CANCEL, null, null);
                }
            });
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int messageId, Map<String, List<String>> headers, T data) {
            if (isFinished) {
                return;
            }
            // A success that arrives after the page has ended becomes a CANCEL failure, so the
            // view of a finished page is not updated.
            if (isContextEnded(lifecycleContext)) {
                onFail(messageId, HttpError.CANCEL, headers, null);
                return;
            }
            isFinished = true;
            removeTask(this);
            if (loadingView != null) {
                loadingView.loadSuccess(messageId, data);
            }
            if (responseListener != null) {
                responseListener.onSuccess(messageId, headers, data);
            }
        }

        @Override
        public void onFail(int messageId, int statusCode, Map<String, List<String>> headers, E data) {
            if (isFinished) {
                return;
            }
            isFinished = true;
            removeTask(this);
            if (isContextEnded(lifecycleContext)) {
                // 界面已结束：不再操作它的视图，只告诉监听请求被取消
                statusCode = HttpError.CANCEL;
                data = null;
            } else if (loadingView != null) {
                // The view gets the fixed text for the code: 404 and TIMEOUT each map to their own
                // message, and an unlisted code such as 418 gets the generic text with the number.
                loadingView.loadFail(messageId, statusCode, HttpError.getMessageByStatusCode(statusCode));
            }
            if (responseListener != null) {
                responseListener.onFail(messageId, statusCode, headers, data);
            }
        }
    }
}
