/*
 * Gives root fragments hooks their host calls: a layout choice, Back handling, new intents and
 * becoming visible again. It also gives them helpers to look up views by resource name, set the
 * host's title, get its action bar and finish it. Each helper that touches the host checks
 * getActivity first and does nothing, or returns null, when the fragment is detached.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Root fragment of a {@link CommonActivity}. The host asks it for its own layout
 * (inflateActivityContentView), hands it Back presses and new intents, and it closes the host
 * through the finishActivity methods.
 */
public abstract class BaseActivityFragment extends BaseFragment {

    /**
     * 宿主Activity的布局, 小于等于0时使用打开时指定的布局
     */
    public int inflateActivityContentView() {
        // Zero lets the host fall back to the launch's layout, then to its default container.
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after BaseFragment's onViewCreated, so initView has already run when
        // initImmersionBar is called.
        initImmersionBar();
    }

    /**
     * 视图创建后调用, 子类在此设置沉浸式状态栏
     */
    public void initImmersionBar() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change calls onVisible; hiding does not.
        if (!hidden) {
            onVisible();
        }
    }

    /**
     * 由隐藏变为显示时调用
     */
    public void onVisible() {
    }

    /**
     * 宿主收到返回键时调用
     *
     * @return true 表示已处理, 宿主不再关闭
     */
    public boolean onBackPressed() {
        // False lets the host go on with its normal Back handling.
        return false;
    }

    /**
     * 宿主以 SINGLE_TOP / SINGLE_TASK 方式被再次打开时调用
     */
    protected void onNewIntent(Intent intent) {
    }

    protected int findViewIdByName(String name) {
        // getIdentifier returns 0 when no id has that name; requireContext throws when the
        // fragment is detached.
        return getResources().getIdentifier(name, "id", requireContext().getPackageName());
    }

    protected View findViewByName(String name) {
        // Catching covers the detached case, where requireContext throws; an unknown name looks up
        // id 0.
        try {
            return findViewById(findViewIdByName(name));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置宿主标题栏的标题
     */
    public void setTitle(String title) {
        // While detached the title is silently dropped.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * 宿主的标题栏, 宿主没有标题栏时返回null
     */
    public ActionBar getActionBar() {
        // Hosts that are not AppCompat activities have no support action bar, so null is returned.
        if (getActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    /**
     * 关闭宿主
     */
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 关闭宿主并返回结果
     */
    public void finishActivity(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            // The result is set before finish so it is delivered with the closing activity.
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /**
     * 关闭宿主并返回结果和数据
     */
    public void finishActivity(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    /**
     * 带退出动画关闭宿主
     */
    public void finishActivityAfterTransition() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The BaseActivity flag is set before finishAfterTransition; any other host just finishes
        // after its transition.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setOpenExitTransition(true);
        }
        activity.finishAfterTransition();
    }
}
