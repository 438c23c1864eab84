/*
 * Holds the root view from onCreateView so findViewById works for the life of the view only. Its
 * empty onDialogFragmentResult lets it be passed as the result target of
 * BaseDialogFragment.showAllowingStateLoss(BaseFragment, int). getCurrContext returns the host
 * activity, or null while detached.
 */
package com.dalrora.library.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvenor.lazy.net.http.RequestLifecycleContext;

/**
 * Base fragment. It inflates getLayoutId(), binds the ButterKnife views of the subclass to it and
 * then calls initView. The bindings are released in onDestroyView.
 */
public abstract class BaseFragment extends Fragment implements RequestLifecycleContext, FragmentResultCallback {

    private View mRootView;
    private Unbinder mUnbinder;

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
        // The view is not attached to the container here; the fragment manager attaches it.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only after binding, so bound fields are ready when it is called.
        initView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views along with the destroyed view hierarchy.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mRootView = null;
    }

    /**
     * 在本页面的布局中查找View, 布局未创建时返回null
     */
    public View findViewById(int id) {
        // Null both before onCreateView and after onDestroyView.
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public Activity getCurrContext() {
        return getActivity();
    }

    /**
     * Empty by default, so a dialog result is dropped unless a subclass overrides this.
     */
    @Override
    public void onDialogFragmentResult(int requestCode, int resultCode, Intent data) {
        //子类实现时先判断requestCode是否是自己的requestCode,再读取内容
    }
}
