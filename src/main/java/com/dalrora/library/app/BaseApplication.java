/*
 * Application base that, only in the app's main process, publishes itself as a static instance and
 * sets up the disk cache, crash handler and swipe-back support. Shared services (activity stack,
 * downloads, HTTP requests, preference config) are created on first get and reused afterwards.
 * exitApp closes the HTTP and download managers and hands the activity stack the choice of
 * quitting or going to the background. It nulls each of these references, so a later get builds a
 * fresh one. A crash reported to crashHandle shows a toast and runs a full exit.
 */
package com.dalrora.library.app;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.dalrora.library.net.http.LazyHttpRequestManager;
import com.dalrora.library.utils.AppUtils;
import com.dalrora.library.utils.NYLog;
import com.dalrora.library.utils.NYPreferenceConfig;
import com.dalvenor.lazy.cache.CacheLoaderManager;
import com.dalvenor.lazy.cache.disk.naming.HashCodeFileNameGenerator;
import com.dalvenor.lazy.net.http.HttpRequestManager;
import com.dalvenor.lazy.net.http.download.DownloadManager;
import com.dalvenor.lazy.util.StringUtils;
import com.dalvenor.lazy.util.exception.CrashHandleListener;
import com.dalvenor.lazy.util.exception.CrashHandler;

public abstract class BaseApplication extends Application implements CrashHandleListener {
    /**
     * Relative folder name given to the download manager when it is first created.
     */
    private static final String DOWN_PATH="mydown/";

	/**
	 * Set only in the main process; in any other process getApplication returns null.
	 */
	protected static Application application;
	private HttpRequestManager httpDataManager;
	private ActivityStackManager activityStackManager;
    private NYPreferenceConfig mCurrentConfig;
	private DownloadManager downloadManager;

	/**
	 * 获取Application实例
	 *
	 * @param <A>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <A extends BaseApplication> A getApplication() {
		// Unchecked cast: the caller's type argument must match the real subclass, or a
		// ClassCastException appears at the call site.
		return (A) application;
	}


	@Override
	public void onCreate() {
		NYLog.d(" Application.onCreate() invoked!!");
		super.onCreate();
		String currentProcessName =AppUtils.getProcessName(this, android.os.Process.myPid());
		// An empty process name skips setup, and so does any secondary process, since only the
		// process named after the package counts as the default one.
		if (!StringUtils.isEmpty(currentProcessName)) {
			boolean defaultProcess = currentProcessName.equals(AppUtils.getAppPackageName(this));
			if (defaultProcess) {
				application = this;
				this.initApp();
			}
		}
	}

	@Override
	public void onTerminate() {
		NYLog.d(" Application.onTerminate() invoked!!");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		NYLog.d(" Application.onLowMemory() invoked!!");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		NYLog.d(" Application.onTrimMemory() invoked!!");
		super.onTrimMemory(level);
	}
	/**
	 * 初始化应用
	 */
	protected void initApp() {
		this.initCache();
		this.registerUncaughtExceptionHandler();
		BGASwipeBackHelper.init(this, null);
	}

	private void initCache() {
		// The third argument works out to 8*1024*1024 = 8,388,608; cache file names come from hash
		// codes.
		CacheLoaderManager.getInstance().init(this, new HashCodeFileNameGenerator(),8*1024*1024L,50,20);
	}

	//============================================注册全局异常
	/**
	 * 注册全局异常捕獲
	 */
	protected void registerUncaughtExceptionHandler() {
		CrashHandler crashHandler = new CrashHandler();
		crashHandler.init(this);
	}

	//===========================================读取配置文件
	public NYPreferenceConfig getPreferenceConfig() {
		// Built and loaded at most once; later calls return the same config.
		if (this.mCurrentConfig == null) {
			this.mCurrentConfig = NYPreferenceConfig.getPreferenceConfig(this);
			if (!this.mCurrentConfig.isLoadConfig()) {
				this.mCurrentConfig.loadConfig();
			}
		}
		return this.mCurrentConfig;
	}

	//===========================================应用外部管理类
	public synchronized ActivityStackManager getActivityStackManager() {
		// Synchronized so concurrent first calls share one stack; exitApp resets it to null, so
		// the next call after an exit starts an empty stack.
		if (this.activityStackManager == null) {
			this.activityStackManager = new ActivityStackManager();
		}
		return this.activityStackManager;
	}

	//==========================================下载管理
	/**
	 * 文件下载管理器获取
	 *
	 * @return
	 */
	public synchronized DownloadManager getDownloadManager() {
		if (this.downloadManager == null) {
			this.downloadManager = DownloadManager.getInstance();
			this.downloadManager.setDownPath(DOWN_PATH);
		}
		return this.downloadManager;
	}


	//==========================================HTTP请求封装
	public synchronized HttpRequestManager getHttpRequestManager() {
		if (this.httpDataManager == null) {
			// Request threads are capped at one core thread and two at most.
			this.httpDataManager = LazyHttpRequestManager.getInstance(this);
			this.httpDataManager.setThreadCorePoolSize(1);
			this.httpDataManager.setThreadMaxPoolSize(2);
		}
		return this.httpDataManager;
	}

	//==================================基础进程控制
	/**
	 * 隐藏app
	 */
	public void hideApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is required to start an activity from the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	/**
	 * 退出应用程序
	 *
	 * @param toBackground 控制是否切换到后台
	 */
	public void exitApp(Boolean toBackground) {
		// HTTP and download work is closed before the screens are exited; the null checks skip
		// managers that were never created.
		if (this.httpDataManager != null) {
			this.httpDataManager.close(true);
			this.httpDataManager = null;
		}
		if (this.downloadManager != null) {
			this.downloadManager.close(true);
			this.downloadManager = null;
		}
		if (this.activityStackManager != null) {
			this.activityStackManager.appExit(this, toBackground);
			this.activityStackManager = null;
		}
	}

	/**
	 * 全局主动异常拦截
	 */
	@Override
	public void crashHandle(Throwable ex) {
		Toast.makeText(this, "很抱歉,程序出现异常,即将退出...", Toast.LENGTH_SHORT).show();
		this.exitApp(false);
	}
}
