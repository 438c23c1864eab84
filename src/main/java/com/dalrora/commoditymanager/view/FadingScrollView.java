/*
 * A NestedScrollView that, after each scroll change, tells a listener how far the vertical scroll
 * has gone through a fading distance, as a value from 0 to 1. The distance is the height of the
 * view given to setFadingHeightView. When that view is missing or has no height yet, screenHeight
 * is used instead. Nothing is computed while no listener is set.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 按滚动距离计算渐变透明度的ScrollView：滚过fadingHeightView的高度时透明度到1。
 */
public class FadingScrollView extends NestedScrollView {

    private View fadingHeightView;
    private int screenHeight;
    private OnFadingScrollChangeListener onFadingScrollChangeListener;

    public FadingScrollView(Context context) {
        super(context);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fading distance when the height view is not set or not laid out yet.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * The view whose height is the fading distance.
     */
    public void setFadingHeightView(View fadingHeightView) {
        this.fadingHeightView = fadingHeightView;
    }

    public void setOnFadingScrollChangeListener(OnFadingScrollChangeListener onFadingScrollChangeListener) {
        this.onFadingScrollChangeListener = onFadingScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onFadingScrollChangeListener == null) {
            return;
        }
        int fadingHeight = fadingHeightView != null ? fadingHeightView.getHeight() : 0;
        if (fadingHeight <= 0) {
            fadingHeight = screenHeight;
        }
        // A 400 px distance gives 0.5 at t = 200 and stays 1 past 400. With no distance at all the
        // alpha is 1 at once, which also avoids dividing by zero.
        float alpha = fadingHeight <= 0 ? 1 : Math.min(1f, Math.max(0f, (float) t / fadingHeight));
        onFadingScrollChangeListener.onScrollChange(this, alpha);
    }

    public interface OnFadingScrollChangeListener {
        /**
         * @param alpha 0 at the top, rising to 1 once the fading distance is scrolled
         */
        void onScrollChange(FadingScrollView scrollView, float alpha);
    }
}
