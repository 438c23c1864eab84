// Stand-in for IndicatorView (not served): a row of page marks with the current one highlighted,
// driven by BannerViewPager.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Styles: 0 circle (diameter = slider width), 2 dash, 4 round rect (both slider width x height).
 * Slide mode 2 (smooth) moves the current mark with the scroll; other modes move it per page.
 */
public class IndicatorView extends View {
    private static final int STYLE_CIRCLE = 0;
    private static final int STYLE_DASH = 2;
    private static final int SLIDE_MODE_SMOOTH = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int style;
    private int slideMode;
    private int gap;
    private int markHeight;
    private int normalWidth;
    private int checkedWidth;
    private int normalColor;
    private int checkedColor;
    private int pageSize;
    private int current;
    private float offset;

    public IndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicatorOptions(int style, int slideMode, int gap, int height, int normalWidth, int checkedWidth,
                                    int normalColor, int checkedColor) {
        this.style = style;
        this.slideMode = slideMode;
        this.gap = gap;
        this.markHeight = height;
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        requestLayout();
        invalidate();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset) {
        current = position;
        // The library also has worm, colour and scale slide modes, each animated its own way; in
        // this stub they all jump from page to page.
        offset = slideMode == SLIDE_MODE_SMOOTH ? positionOffset : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize == 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + Math.max(normalWidth, checkedWidth);
        int height = style == STYLE_CIRCLE ? Math.max(normalWidth, checkedWidth) : markHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSize <= 1) {
            return;
        }
        for (int i = 0; i < pageSize; i++) {
            drawMark(canvas, i * (normalWidth + gap), normalWidth, normalColor);
        }
        drawMark(canvas, (current + offset) * (normalWidth + gap), checkedWidth, checkedColor);
    }

    private void drawMark(Canvas canvas, float left, int width, int color) {
        float height = style == STYLE_CIRCLE ? width : markHeight;
        float radius = style == STYLE_DASH ? 0 : height / 2;
        float top = (getHeight() - height) / 2;
        left += getPaddingLeft();
        paint.setColor(color);
        canvas.drawRoundRect(left, top, left + width, top + height, radius, radius, paint);
    }
}
