/*
 * Draws a vertical strip of 27 labels, ALL followed by A to Z, in equal rows, and turns touches
 * into label choices. onMeasure asks for room for the text ALL and 1.4 line heights per row.
 * onDraw and selectAt both use rowHeight, which splits the actual height evenly, so the drawn row
 * and the touched row agree. The chosen label is highlighted and passed to the listener on touch
 * down and whenever sliding reaches another row.
 */
package com.dalrora.commoditymanager.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 商品列表右侧的字母索引条："ALL"和A-Z竖排，按下或滑动到某个字母时回调该字母。
 */
public class SideBarLayout extends View {

    private static final String[] LETTERS = {"ALL", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS, starting at 0, which highlights ALL before any touch.
     */
    private int selectedIndex = 0;
    private OnSideBarLayoutListener listener;

    public SideBarLayout(Context context) {
        super(context);
        init();
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * Sets the listener for the letter under the finger.
     */
    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is sized by the text ALL, plus padding and 8 dp.
        int width = (int) (paint.measureText("ALL") + getPaddingLeft() + getPaddingRight()
                + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        // 1.4 times the font spacing per row leaves gaps between letters. For example, 14 px
        // spacing gives 19.6 × 27 = 529 px plus padding.
        int height = (int) ((paint.getFontSpacing() * 1.4f) * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text in its row: top is negative and bottom positive, so this offset puts
        // the middle of the glyph box on the middle of the row.
        float baselineOffset = (rowHeight - metrics.bottom - metrics.top) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#F7B52C") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + rowHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the slide.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Passing true reports the label even if it is already selected, so tapping the
                // same letter again still notifies.
                selectAt(event.getY(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                selectAt(event.getY(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reports the letter at y; while sliding only a change of letter is reported.
     */
    private void selectAt(float y, boolean always) {
        // Example with no padding and height 540: each row is 20, so y 65 gives index 3, "C".
        // Touches above or below the strip are clamped to ALL or Z.
        int index = (int) ((y - getPaddingTop()) / rowHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index == selectedIndex && !always) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onSideBarScrollUpdateItem(LETTERS[index]);
        }
    }

    private float rowHeight() {
        // Uses the laid-out height rather than the measured request, so rows stretch or shrink to
        // whatever height the parent gives.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    public interface OnSideBarLayoutListener {
        /**
         * @param letter "ALL" or a capital letter A-Z
         */
        void onSideBarScrollUpdateItem(String letter);
    }
}
