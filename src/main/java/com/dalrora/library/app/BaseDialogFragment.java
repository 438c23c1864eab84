/*
 * Inflates getLayoutId(), binds ButterKnife views to it and then calls initView, releasing the
 * bindings in onDestroyView. Window gravity and full width are stored first and applied to the
 * dialog window in each onStart. Arguments go into a lazily made Bundle and only become the
 * fragment's arguments on commitAddValues. Showing adds the dialog to an activity's or a
 * fragment's child manager. When shown for a BaseFragment with a request code, that fragment and
 * code are kept for dismissAllowingStateLoss(int).
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvenor.lazy.net.http.RequestLifecycleContext;

/**
 * Base dialog. Arguments are collected with addValues and set with commitAddValues before showing.
 * Show and dismiss never throw on a saved state. A dialog shown for a BaseFragment with a request
 * code reports dismissAllowingStateLoss(resultCode) to that fragment's onDialogFragmentResult.
 */
public abstract class BaseDialogFragment extends DialogFragment implements RequestLifecycleContext {

    /**
     * Set in onCreateView and cleared in onDestroyView, so findViewById returns null outside that
     * span.
     */
    private View mRootView;
    private Unbinder mUnbinder;
    /**
     * Created on the first addValues or commitAddValues call.
     */
    private Bundle mValues;

    /**
     * Stays null unless showAllowingStateLoss(BaseFragment, int) was used, in which case no result
     * is reported on dismiss.
     */
    private FragmentResultCallback mResultCallback;
    private int mRequestCode;

    /**
     * 0 表示不修改窗口的 gravity
     */
    private int mWindowGravity;
    /**
     * False keeps the window size the theme gives it.
     */
    private boolean mFullWidth;

    /**
     * 由子类提供布局id
     */
    protected abstract int getLayoutId();

    /**
     * 由子类提供View数据加载, 此时视图已绑定
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False: the container only supplies layout params; the fragment manager attaches the
        // view.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the views are bound in onCreateView.
        initView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment not shown as a dialog has no dialog or window, so there is nothing to style.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // Applied on every start, so a value changed while the dialog is hidden takes effect when
        // it starts again.
        if (mWindowGravity != 0) {
            window.setGravity(mWindowGravity);
        }
        if (mFullWidth) {
            // Width fills the screen; height still wraps the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Unbinding clears the bound view fields so they don't outlive the destroyed view.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mRootView = null;
    }

    /**
     * 在弹框的布局中查找View, 布局未创建时返回null
     */
    public View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public Activity getCurrContext() {
        return getActivity();
    }

    //==========================================参数
    public void addValues(String key, int value) {
        values().putInt(key, value);
    }

    public void addValues(String key, boolean value) {
        values().putBoolean(key, value);
    }

    public void addValues(String key, String value) {
        values().putString(key, value);
    }

    private Bundle values() {
        // Lazily created so dialogs without arguments never allocate a Bundle.
        if (mValues == null) {
            mValues = new Bundle();
        }
        return mValues;
    }

    /**
     * 把 addValues 收集的参数设为 arguments
     */
    public void commitAddValues() {
        // Must run before the dialog is added; the Bundle keeps collecting later addValues calls
        // because the same object is passed.
        setArguments(values());
    }

    //==========================================窗口
    /**
     * 弹框窗口的位置, 如 Gravity.BOTTOM
     */
    public void setDialogWindowGravity(int gravity) {
        mWindowGravity = gravity;
    }

    /**
     * 弹框是否占满屏幕宽度
     */
    public void setDialogFullWidth(boolean fullWidth) {
        mFullWidth = fullWidth;
    }

    //==========================================显示与关闭
    public void showAllowingStateLoss(Fragment fragment) {
        // Uses the fragment's child manager, so the dialog belongs to that fragment rather than to
        // its activity.
        showAllowingStateLoss(fragment.getChildFragmentManager());
    }

    public void showAllowingStateLoss(FragmentActivity activity) {
        showAllowingStateLoss(activity.getSupportFragmentManager());
    }

    /**
     * 关闭时通过 {@link #dismissAllowingStateLoss(int)} 把结果交给 fragment
     */
    public void showAllowingStateLoss(BaseFragment fragment, int requestCode) {
        mResultCallback = fragment;
        mRequestCode = requestCode;
        showAllowingStateLoss(fragment.getChildFragmentManager());
    }

    private void showAllowingStateLoss(FragmentManager manager) {
        // Tagged with the class name; commitAllowingStateLoss lets showing after
        // onSaveInstanceState go ahead instead of throwing.
        manager.beginTransaction()
                .add(this, getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 关闭弹框, 并把 resultCode 交给打开时指定的 fragment
     */
    public void dismissAllowingStateLoss(int resultCode) {
        // The dialog is dismissed first, then the callback receives the stored request code, the
        // given result code and null data.
        dismissAllowingStateLoss();
        if (mResultCallback != null) {
            mResultCallback.onDialogFragmentResult(mRequestCode, resultCode, null);
        }
    }
}
