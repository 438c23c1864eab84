/*
 * Gives each filter drop-down popup its ButterKnife bindings: once the popup library has set up
 * the subclass content, the onCreate override binds the subclass's annotated views and click
 * handlers.
 */
package com.dalrora.commoditymanager.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.lxj.xpopup.impl.PartShadowPopupView;

/**
 * 首页筛选下拉弹窗的基类：内容布局创建后用ButterKnife绑定子类的控件和点击事件。
 */
public abstract class BasePartShadowPopupView extends PartShadowPopupView {

    public BasePartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs once, after getImplLayoutId() has been inflated into the popup.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding comes after super.onCreate() so the subclass's views are already in the popup
        // when ButterKnife looks them up.
        ButterKnife.bind(this);
    }
}
