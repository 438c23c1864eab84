// Stand-in for ExpandableLayout (not served): a FrameLayout that shows its content at a fraction
// of its height, from 0 (collapsed, gone) to 1 (expanded), with or without animation.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Scales its measured height by an expansion fraction from 0 to 1 and turns gone at 0; the
 * fraction is set at once or over 300 ms, and each step is reported to one listener.
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;

    private float expansion;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub ignores the library's own attributes (initial expansion,
     * duration, orientation), and only height ever shrinks.
     */
    public ExpandableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpansion(1f, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpansion(0f, animate);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpansion(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final int endState = target == 1f ? State.EXPANDED : State.COLLAPSED;
        if (!animate || target == expansion) {
            update(target, endState);
            return;
        }
        final int movingState = target == 1f ? State.EXPANDING : State.COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update((float) animation.getAnimatedValue(), animation.getAnimatedFraction() < 1f ? movingState : endState);
            }
        });
        animator.start();
    }

    private void update(float value, int state) {
        expansion = value;
        setVisibility(state == State.COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(value, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        /** fraction 0..1 of the content shown, state one of State. */
        void onExpansionUpdate(float expansionFraction, int state);
    }
}
