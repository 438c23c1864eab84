/*
 * Downloads one file per messageId with resume support and reports progress on the main thread.
 * addHandler builds a DownloadTask and registers it in taskMap. start issues an asynchronous
 * request, save streams its body into the task's temporary file, and finish renames that file to
 * the target when the status is 2xx. Pausing or replacing a task clears its call reference, and
 * the result paths compare that reference first, so a stopped call does not report back. On the
 * next start, the temporary file's length becomes the Range offset, which is how a paused or
 * failed download continues.
 */
package com.dalvenor.lazy.net.http.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dalvenor.lazy.net.http.core.HttpError;
import com.dalvenor.lazy.net.http.core.RequestParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（单例），支持断点续传：先写到 “文件名.tmp”，下载完再改名；
 * 暂停或失败后再次下载同一文件时用 Range 请求从已下载处接着下。回调都在主线程。
 */
public class DownloadManager {
    /**
     * Every listener call is posted to the main thread, because OkHttp callbacks run on its own
     * worker threads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * Throttle periods in nanoseconds, compared against System.nanoTime: progress at most every
     * 200 ms, speed at most once per second.
     */
    private static final long LOADING_INTERVAL = TimeUnit.MILLISECONDS.toNanos(200);
    private static final long SPEED_INTERVAL = TimeUnit.SECONDS.toNanos(1);
    private static DownloadManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Maps each messageId to its task and is guarded by this object's lock; paused tasks stay here
     * with a null call so that continueHandler can find them.
     */
    private final Map<Integer, DownloadTask> taskMap = new HashMap<>();
    private String downPath;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 设置下载目录，相对路径放在外部存储根目录下
     */
    public void setDownPath(String downPath) {
        // A relative path is resolved under external storage, so Download becomes the external
        // storage directory plus Download; an absolute path is kept as it is.
        File dir = new File(downPath);
        if (!dir.isAbsolute()) {
            dir = new File(Environment.getExternalStorageDirectory(), downPath);
        }
        this.downPath = dir.getAbsolutePath();
    }

    /**
     * 设置下载目录为 parent 下的 child
     */
    public void setDownPath(String parent, String child) {
        this.downPath = new File(parent, child).getAbsolutePath();
    }

    public String getDownPath() {
        return downPath;
    }

    /**
     * 开始下载到 下载目录/fileName。文件已存在时回调 onFailure(15)。
     * 同一 messageId 已有下载时，旧的停止，由这次接着下。
     */
    public void addHandler(RequestParam requestParam, String fileName, DownLoadListening listening) {
        final DownloadTask task = new DownloadTask(requestParam, new File(downPath, fileName), listening);
        // Only the finished file is checked; a leftover temporary file is kept and resumed from.
        if (task.file.exists()) {
            postFailure(task, HttpError.FILE_EXISTS);
            return;
        }
        DownloadTask oldTask;
        synchronized (this) {
            // The map entry is replaced before the old task is stopped, so finish rejects the old
            // call's late result because the map no longer points at that task.
            oldTask = taskMap.put(task.messageId, task);
        }
        if (oldTask != null) {
            stop(oldTask);
        }
        start(task);
    }

    /**
     * 暂停，已下载的部分保留
     */
    public void pauseHandler(int messageId) {
        DownloadTask task;
        synchronized (this) {
            task = taskMap.get(messageId);
        }
        if (task != null) {
            stop(task);
        }
    }

    /**
     * 继续已暂停的下载
     */
    public void continueHandler(int messageId, DownLoadListening listening) {
        DownloadTask task;
        synchronized (this) {
            task = taskMap.get(messageId);
        }
        // A non-null call means the task is still running, so just a paused task, whose call stop
        // cleared, is restarted; the new listener then receives all later callbacks.
        if (task == null || task.call != null) {
            return;
        }
        task.listening = listening;
        start(task);
    }

    /**
     * 取消下载，删除已下载的部分
     */
    public void cancelHandler(int messageId) {
        final DownloadTask task;
        synchronized (this) {
            // The task is removed first so that finish ignores the stopped call; then the partial
            // temporary file is deleted and onCancel is posted.
            task = taskMap.remove(messageId);
        }
        if (task == null) {
            return;
        }
        stop(task);
        task.tempFile.delete();
        final DownLoadListening listening = task.listening;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listening.onCancel(task.messageId);
            }
        });
    }

    /**
     * 关闭管理器，之后 getInstance 返回新的实例
     *
     * @param stopDownload true 停止所有下载（已下载的部分保留，下次可续传）
     */
    public void close(boolean stopDownload) {
        if (stopDownload) {
            ArrayList<DownloadTask> tasks;
            synchronized (this) {
                tasks = new ArrayList<>(taskMap.values());
                taskMap.clear();
            }
            for (DownloadTask task : tasks) {
                stop(task);
            }
        }
        // Locks the class, the same monitor that the static synchronized getInstance uses, and
        // clears the instance only if it is still this one.
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void start(final DownloadTask task) {
        final DownLoadListening listening = task.listening;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listening.onStart(task.messageId);
            }
        });
        File dir = task.file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already in the temporary file set the resume point: 1000 bytes sends Range:
        // bytes=1000-, and a missing file has length 0, so no Range header is sent.
        final long range = task.tempFile.length();
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(task.requestParam.getUrl());
            for (Map.Entry<String, String> entry : task.requestParam.getSendHeaderMap().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            synchronized (this) {
                taskMap.remove(task.messageId);
            }
            postFailure(task, HttpError.IO_ERROR);
            return;
        }
        if (range > 0) {
            builder.header("Range", "bytes=" + range + "-");
        }
        OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(task.requestParam.getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(task.requestParam.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .build();
        Call call = client.newCall(builder.build());
        // The call is stored before enqueue so that finish and the progress posts can compare the
        // task's current call with the one that is reporting.
        task.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached when stop cancels the call; finish then sees that task.call has
                // changed and reports nothing.
                finish(task, call, HttpError.getStatusCodeByException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    finish(task, call, save(task, call, response, range));
                } catch (IOException e) {
                    finish(task, call, HttpError.getStatusCodeByException(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 把返回内容写入临时文件，返回 HTTP 状态码
     */
    private int save(DownloadTask task, Call call, Response response, long range) throws IOException {
        int code = response.code();
        // 416 means the requested range starts at or past the end, so when bytes are already saved
        // the temporary file is taken as complete and treated as 200.
        if (code == 416 && range > 0) {
            // 临时文件已经完整
            return 200;
        }
        ResponseBody body = response.body();
        // Any other non-2xx code, or a missing body, writes nothing and is returned for finish to
        // report as a failure.
        if (!response.isSuccessful() || body == null) {
            return code;
        }
        // Only 206 Partial Content appends; a 200 answer is written from byte 0, overwriting the
        // temporary file.
        boolean append = code == 206;
        long current = append ? range : 0;
        // For a 206 the body length is only the remaining part, so with 1000 bytes saved and 4000
        // sent, total is 5000; an unknown length gives -1.
        long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
        long lastLoadingTime = 0;
        long lastSpeedTime = System.nanoTime();
        long lastSpeedSize = current;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(task.tempFile, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = System.nanoTime();
                if (now - lastLoadingTime >= LOADING_INTERVAL) {
                    lastLoadingTime = now;
                    postLoading(task, call, total, current);
                }
                if (now - lastSpeedTime >= SPEED_INTERVAL) {
                    // Bytes since the last sample are scaled to one second: 300000 bytes in 1.5 s
                    // gives 300000 * 1e9 / 1.5e9 = 200000 bytes per second.
                    postSpeed(task, call, (current - lastSpeedSize) * SPEED_INTERVAL / (now - lastSpeedTime));
                    lastSpeedTime = now;
                    lastSpeedSize = current;
                }
            }
        } finally {
            out.close();
        }
        postLoading(task, call, total, current);
        return code;
    }

    /**
     * 结束一次下载；任务已被暂停、取消或替换时不回调
     */
    private void finish(DownloadTask task, Call call, int statusCode) {
        synchronized (this) {
            // Ignores calls that were paused, cancelled or replaced: stop clears task.call, and
            // replacement changes the map entry.
            if (task.call != call || taskMap.get(task.messageId) != task) {
                return;
            }
            taskMap.remove(task.messageId);
            task.call = null;
        }
        if (statusCode >= 200 && statusCode < 300) {
            // If the rename fails, the temporary file stays in place and IO_ERROR is reported.
            if (!task.tempFile.renameTo(task.file)) {
                postFailure(task, HttpError.IO_ERROR);
                return;
            }
            final DownLoadListening listening = task.listening;
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listening.onSuccess(task.messageId);
                }
            });
        } else {
            postFailure(task, statusCode);
        }
    }

    private void stop(DownloadTask task) {
        // The reference is cleared before cancelling, so callbacks triggered by the cancel already
        // see a stale call.
        Call call = task.call;
        task.call = null;
        if (call != null) {
            call.cancel();
        }
    }

    private void postLoading(final DownloadTask task, Call call, final long total, final long current) {
        if (task.call != call) {
            return;
        }
        final DownLoadListening listening = task.listening;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listening.onLoading(task.messageId, total, current);
            }
        });
    }

    private void postSpeed(final DownloadTask task, Call call, final long speed) {
        if (task.call != call) {
            return;
        }
        final DownLoadListening listening = task.listening;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listening.onSpeed(task.messageId, speed);
            }
        });
    }

    private void postFailure(final DownloadTask task, final int statusCode) {
        final DownLoadListening listening = task.listening;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listening.onFailure(task.messageId, statusCode, HttpError.getMessageByStatusCode(statusCode));
            }
        });
    }

    private static class DownloadTask {
        final RequestParam requestParam;
        final int messageId;
        final File file;
        final File tempFile;
        volatile DownLoadListening listening;
        volatile Call call;

        DownloadTask(RequestParam requestParam, File file, DownLoadListening listening) {
            this.requestParam = requestParam;
            this.messageId = requestParam.getMessageId();
            this.file = file;
            // The temporary file sits next to the target with .tmp appended, for example
            // movie.mp4.tmp.
            this.tempFile = new File(file.getPath() + TEMP_SUFFIX);
            this.listening = listening;
        }
    }
}
