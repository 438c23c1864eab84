/*
 * Base screen that ties every subclass into the app's shared services. It registers itself in the
 * application's activity stack on create and removes itself on finish and destroy. It sets up
 * edge-swipe-to-go-back through BGASwipeBackHelper, and it inflates and binds the subclass's
 * layout before calling initView. Lifecycle callbacks are passed on to a lazily created component
 * manager, so components added with addComponent hear about visibility changes and destruction.
 * The isActive flag tracks whether the screen is in the foreground, and finishActivity also
 * cancels this screen's pending HTTP requests.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.dalrora.library.R;
import com.dalrora.library.app.lifecycle.IComponentContainer;
import com.dalrora.library.app.lifecycle.LifeCycleComponent;
import com.dalrora.library.app.lifecycle.LifeCycleComponentManager;
import com.dalrora.library.utils.NYLog;
import com.dalvenor.lazy.net.http.RequestLifecycleContext;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
		implements
		FragmentResultCallback,
		IComponentContainer,
		RequestLifecycleContext,
		BGASwipeBackHelper.Delegate {

	/**
	 * Transition resource ids in the order open-enter, open-exit, close-enter, close-exit; finish
	 * reads indices 2 and 3, and onCreate overwrites these defaults.
	 */
	private int[] activityAnimations = {R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out};
	/**
	 * 页面是否处于活跃状态
	 */
	private boolean isActive;

	protected BGASwipeBackHelper mSwipeBackHelper;

	/**
	 * Created on the first addComponent call and null until then, which is why each lifecycle hook
	 * checks it before passing the event on.
	 */
	private LifeCycleComponentManager mComponentContainer;

	@Override
	public void addComponent(LifeCycleComponent component) {
		if (mComponentContainer == null) {
			mComponentContainer = new LifeCycleComponentManager();
		}
		mComponentContainer.addComponent(component);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NYLog.d(getClass().getSimpleName() + " Activity.onCreate() invoked!!");
		// 设置该界面支持右滑返回
		initSwipeBackFinish();
		// After this call the close pair is push_right_in then push_left_out, which finish applies
		// only when exit transitions are turned on.
		setActivityAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_left_out);
		super.onCreate(savedInstanceState);
		isActive = true;
		// Registering here, with removal in finish and onDestroy, keeps the application's stack in
		// step with live screens.
		BaseApplication.getApplication().getActivityStackManager().pushActivity(this);

		// The content view is set and ButterKnife-bound before initView, so bound views are ready
		// when the subclass fills them.
		this.doCreate(savedInstanceState);
		this.initView();
	}

	public void doCreate(Bundle savedInstanceState) {
		// A positive layout id is inflated first; if getLayoutView also returns a view, that view
		// replaces it and binding runs again, so a subclass normally supplies only one of the two.
		int layoutId = getLayoutId();
		if (layoutId > 0) {
			setContentView(layoutId);
			ButterKnife.bind(this);
		}
		View view = getLayoutView();
		if (view != null) {
			setContentView(view);
			ButterKnife.bind(this);
		}
	}

	/**
	 * 由子类提供返回要设置的布局View
	 *
	 * @return
	 */
	protected View getLayoutView()
	{
		return null;
	}

	/**
	 * 由子类提供返回要设置的 ContentView,如果是返回布局View则会覆盖该方法，则改为返回小于等于0
	 *
	 * @return
	 */
	protected int getLayoutId() {
		return 0;
	}

	protected int findViewIdByName(String name) {
		// Looks the name up as an id resource in the app package; getIdentifier returns 0 when no
		// such id exists.
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	protected View findViewByName(String name) {
		// Any exception during the lookup gives null instead of reaching the caller.
		try {
			return findViewById(this.findViewIdByName(name));
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * 由子类提供View数据加载
	 */
	public abstract void initView();

	public BGASwipeBackHelper getSwipeBackHelper() {
		return mSwipeBackHelper;
	}

	/**
	 * 初始化滑动返回。在 super.onCreate(savedInstanceState) 之前调用该方法
	 */
	private void initSwipeBackFinish() {
		mSwipeBackHelper = new BGASwipeBackHelper(this, this);

		mSwipeBackHelper.setSwipeBackEnable(true);                          // 设置是否可滑动返回
		mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);                   // 设置是否只能左侧边缘有效滑动
		mSwipeBackHelper.setIsWeChatStyle(true);                            // 设置是否为微信滑动返回样式
		mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);          // 设置滑动返回阴影图片资源
		mSwipeBackHelper.setIsNeedShowShadow(true);                         // 设置是否显示滑动返回的阴影效果
		mSwipeBackHelper.setIsShadowAlphaGradient(true);                    // 设置阴影区域是否渐变
		mSwipeBackHelper.setSwipeBackThreshold(0.3f);                       // 设置触发释放后自动滑动返回的阈值
		mSwipeBackHelper.setIsNavigationBarOverlap(false);                   // 设置是否为扁平化导航栏
	}

	@Override
	public boolean isSupportSwipeBack() {
		return true;
	}

	@Override
	public void onSwipeBackLayoutSlide(float slideOffset) {

	}

	@Override
	public void onSwipeBackLayoutCancel() {

	}

	@Override
	public void onSwipeBackLayoutExecuted() {
		// Lets the helper carry out the back navigation once a swipe has completed.
		mSwipeBackHelper.swipeBackward();
	}

	@Override
	public void onBackPressed() {
		// 正在滑动返回的时候取消返回按钮事件
		if (mSwipeBackHelper.isSliding()) {
			return;
		}
		// Outside a slide, back presses also go through the helper rather than the default
		// handler, so they match the swipe-back behaviour.
		mSwipeBackHelper.backward();
	}

	@Override
	public Activity getCurrContext() {
		return this;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a return from fully hidden (after onStop) reaches components here; onResume covers
		// the partially hidden case.
		if (this.mComponentContainer != null) {
			this.mComponentContainer.onBecomesVisibleFromTotallyInvisible();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
		}
		if (this.mComponentContainer != null) {
			this.mComponentContainer.onBecomesVisibleFromPartiallyInvisible();
		}
	}

	@Override
	public void onDialogFragmentResult(int requestCode, int resultCode, Intent data) {
		//子类实现时先判断requestCode是否是自己的requestCode,再读取内容
	}

	@Override
	public void finish() {
		super.finish();
		// The close transition is applied only after setOpenExitTransition(true); by default the
		// platform's own transition is used.
		if(isOpenExitTransition) {
			overridePendingTransition(activityAnimations[2], activityAnimations[3]);
		}

		// Removal happens here and again in onDestroy, so the screen leaves the stack whichever
		// path ends it.
		BaseApplication.getApplication().getActivityStackManager().removeActivity(this);
	}

	@Override
	public void finishActivity(int requestCode) {
		// Closes the screen this one started for requestCode, then this screen itself (finish()
		// applies the exit transition and leaves the stack).
		super.finishActivity(requestCode);
		finish();
		// Drops HTTP requests registered with this screen as their lifecycle context.
		BaseApplication.getApplication().getHttpRequestManager().cancelContextRequest(this);
	}

	/**
	 * 根据不同的Activity切进动画
	 *
	 * @param activityOpenEnterAnimation  打开进来的动画
	 * @param activityOpenExitAnimation   进来时的打开的退出动画
	 * @param activityCloseEnterAnimation 关闭退出动画
	 * @param activityCloseExitAnimation  关闭打开的进来动画
	 */
	public void setActivityAnimations(int activityOpenEnterAnimation,
									  int activityOpenExitAnimation, int activityCloseEnterAnimation,
									  int activityCloseExitAnimation) {
		// Slots must follow the order finish reads: 2 and 3 are the close pair.
		activityAnimations[0] = activityOpenEnterAnimation;
		activityAnimations[1] = activityOpenExitAnimation;
		activityAnimations[2] = activityCloseEnterAnimation;
		activityAnimations[3] = activityCloseExitAnimation;
	}

	private boolean isOpenEnterTransition=false;

	public void setOpenEnterTransition(boolean isOpenEnterTransition) {
		this.isOpenEnterTransition = isOpenEnterTransition;
	}

	private boolean isOpenExitTransition=false;

	public void setOpenExitTransition(boolean isOpenExitTransition) {
		this.isOpenExitTransition = isOpenExitTransition;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause clears isActive; onResume sets it back.
		this.isActive = false;
		if (this.mComponentContainer != null) {
			this.mComponentContainer.onBecomesPartiallyInvisible();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A screen stopped because another of this app's screens covered it reads as active, while
		// one stopped because the app went to the background reads as inactive.
		if (!this.isAppOnForeground()) {
			this.isActive = false;
		}else{
			this.isActive = true;
		}
		if (this.mComponentContainer != null) {
			this.mComponentContainer.onBecomesTotallyInvisible();
		}
	}

	@Override
	protected void onDestroy() {
		// Components are destroyed before the platform tears the screen down.
		if (this.mComponentContainer != null) {
			this.mComponentContainer.onDestroy();
		}
		super.onDestroy();
		BaseApplication.getApplication().getActivityStackManager().removeActivity(this);
	}

	/**
	 * 程序是否在前台运行
	 *
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The main process is named after the package, so matching on this name finds this app's
		// main process.
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Returns false when the system gives no process list.
		if (appProcesses == null)
			return false;
		// True only for a process with the package's name whose importance is exactly
		// IMPORTANCE_FOREGROUND; a visible but not foreground process counts as background.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出应用，可以切换至 background 继续执行推送等操作，也可以直接退出程序。
	 *
	 * @param background
	 */
	public void exitApp(Boolean background) {
		// Passes the exit to the application, which closes the shared managers and lets the
		// activity stack either quit or move to the background.
		BaseApplication.getApplication().exitApp(background);
	}

	/**
	 * 退出应用程序
	 *
	 */
	public void exitApp() {
		this.exitApp(false);
	}

	/**
	 * 让应用程序退到后台。
	 */
	public void exitAppToBackground() {
		this.exitApp(true);
	}

	public boolean isActive() {
		return isActive;
	}
}
