/*
 * Holds process-wide disk cache settings in a lazily created singleton. init creates a lazy_cache
 * folder under the app cache directory and stores the naming strategy and the size and count
 * limits. Until init runs, the fields stay null or zero.
 */
package com.dalvenor.lazy.cache;

import android.content.Context;

import com.dalvenor.lazy.cache.disk.naming.FileNameGenerator;

import java.io.File;

/**
 * 缓存管理（单例）：记录磁盘缓存目录、文件命名方式和缓存上限。
 */
public class CacheLoaderManager {
    private static CacheLoaderManager instance;

    private File cacheDir;
    private FileNameGenerator fileNameGenerator;
    private long maxDiskCacheSize;
    private int maxMemoryCacheCount;
    private int maxDiskCacheCount;

    private CacheLoaderManager() {
    }

    /**
     * synchronized ensures the instance is created once even when several threads call this
     * together for the first time.
     */
    public static synchronized CacheLoaderManager getInstance() {
        if (instance == null) {
            instance = new CacheLoaderManager();
        }
        return instance;
    }

    /**
     * @param context             上下文
     * @param fileNameGenerator   缓存文件命名
     * @param maxDiskCacheSize    磁盘缓存最大字节数
     * @param maxMemoryCacheCount 内存缓存最大条数
     * @param maxDiskCacheCount   磁盘缓存最大文件数
     */
    public void init(Context context, FileNameGenerator fileNameGenerator, long maxDiskCacheSize,
                     int maxMemoryCacheCount, int maxDiskCacheCount) {
        this.cacheDir = new File(context.getCacheDir(), "lazy_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.fileNameGenerator = fileNameGenerator;
        this.maxDiskCacheSize = maxDiskCacheSize;
        this.maxMemoryCacheCount = maxMemoryCacheCount;
        this.maxDiskCacheCount = maxDiskCacheCount;
    }
}
