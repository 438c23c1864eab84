/*
 * An image view the user can drag with a finger while moving is enabled, always kept inside its
 * parent's bounds. Each gesture records raw screen coordinates on down, moves the view by the
 * difference on every move, and gives interception back to the parent on up or cancel. With moving
 * disabled, events go to the normal ImageView handling.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可拖动的图片（定位图上的标记）。关闭拖动后不处理触摸，触摸交给下面的视图。
 */
public class TouchImageView extends AppCompatImageView {

    private boolean moveEnabled = true;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    /**
     * Drags the view with the finger, kept inside its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!moveEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they do not shift as the view
                // moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Stops a scrolling parent from taking over the gesture while the view is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset since the previous event, truncated to whole pixels.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                int left = getLeft() + dx;
                int top = getTop() + dy;
                if (getParent() instanceof View) {
                    View parent = (View) getParent();
                    // Clamps the position to the range from 0 to the parent size minus the view
                    // size, for example parent 500, view 100 and left 450 give 400. Math.max runs
                    // last, so a view larger than its parent is pinned to 0.
                    left = Math.max(0, Math.min(left, parent.getWidth() - getWidth()));
                    top = Math.max(0, Math.min(top, parent.getHeight() - getHeight()));
                }
                // layout() moves the view directly without changing its layout params, so a later
                // layout pass of the parent can place it back.
                layout(left, top, left + getWidth(), top + getHeight());
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
