// Stand-in for BadgeView (not served): QBadgeView, a count (or, for a negative number, a dot)
// drawn over a corner of a target view. It lives in the overlay of the target's parent and
// follows the target's bounds; number 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a rounded count, or a dot for a negative number, at a gravity-chosen spot on a target
 * view, working from the overlay of the target's parent and re-laying out whenever the target
 * moves; setters redraw and return this for chaining.
 */
public class QBadgeView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private View target;
    private int badgeNumber;
    private float padding;
    private float offsetX;
    private float offsetY;
    private int badgeGravity = Gravity.END | Gravity.TOP;

    private final OnLayoutChangeListener followTarget = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            layoutOverParent();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(toPx(11, TypedValue.COMPLEX_UNIT_SP));
        padding = toPx(5, TypedValue.COMPLEX_UNIT_DIP);
        offsetX = offsetY = toPx(1, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * Unlike the library, which swaps the target for a wrapping container in its parent, this stub
     * adds itself to the parent's overlay and leaves the view hierarchy unchanged.
     */
    public QBadgeView bindTarget(View target) {
        if (this.target != null) {
            this.target.removeOnLayoutChangeListener(followTarget);
            ((ViewGroup) this.target.getParent()).getOverlay().remove(this);
        }
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(followTarget);
        layoutOverParent();
        return this;
    }

    /** Above 99 shows "99+", below 0 a dot, 0 nothing. */
    public QBadgeView setBadgeNumber(int badgeNumber) {
        animate().cancel();
        setAlpha(1f);
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? toPx(size, TypedValue.COMPLEX_UNIT_SP) : size);
        invalidate();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? toPx(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        invalidate();
        return this;
    }

    /** A corner, edge centre or the centre of the target, as a Gravity. */
    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    /** Distance of the badge from the edges named by the gravity. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? toPx(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDpValue ? toPx(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        if (showShadow) {
            backgroundPaint.setShadowLayer(toPx(1.5f, TypedValue.COMPLEX_UNIT_DIP), 0,
                    toPx(1, TypedValue.COMPLEX_UNIT_DIP), 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    /** Same as setBadgeNumber(0); animate fades the badge out first. */
    public void hide(boolean animate) {
        if (!animate || badgeNumber == 0) {
            setBadgeNumber(0);
            return;
        }
        // The library plays a burst animation when hiding; this stub only fades alpha to 0 over
        // 200 ms before clearing the number.
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setBadgeNumber(0);
            }
        });
    }

    private void layoutOverParent() {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            layout(0, 0, parent.getWidth(), parent.getHeight());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || badgeNumber == 0) {
            return;
        }
        String text = badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = badgeNumber < 0 ? padding * 2 : fm.descent - fm.ascent + padding * 2;
        float width = Math.max(height, badgeNumber < 0 ? 0 : textPaint.measureText(text) + padding * 2);
        int gravity = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = target.getLeft() + offsetX;
                break;
            case Gravity.RIGHT:
                left = target.getRight() - offsetX - width;
                break;
            default:
                left = (target.getLeft() + target.getRight() - width) / 2;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = target.getTop() + offsetY;
                break;
            case Gravity.BOTTOM:
                top = target.getBottom() - offsetY - height;
                break;
            default:
                top = (target.getTop() + target.getBottom() - height) / 2;
        }
        badgeRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, backgroundPaint);
        canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private float toPx(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
