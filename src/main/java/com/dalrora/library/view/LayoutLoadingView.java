/*
 * Makes a FrameLayout switch between its own children and a loading, empty or error view.
 * switchState removes the previous state view and, for a non-content state, hides every visible
 * child before it inflates and adds the new layout. Hidden children are remembered in hiddenViews,
 * so showContent, or a locked content flag, restores exactly those children and leaves ones that
 * were already hidden alone. showEmpty and showError fill in the view that switchState returns.
 */
package com.dalrora.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrora.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that switches its own children (the content) against a loading, empty or error view.
 * While a state view shows, the content is hidden unless it is locked with setIsLockContent(true).
 */
public class LayoutLoadingView extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private int state = STATE_CONTENT;
    private boolean isLockContent;
    private View stateView;
    /**
     * Children that this view set to GONE; the list is cleared whenever they are restored, so the
     * next switch starts from their current visibility.
     */
    private final List<View> hiddenViews = new ArrayList<>();

    public LayoutLoadingView(Context context) {
        super(context);
    }

    public LayoutLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 锁定内容: 显示加载/空/错误状态时内容仍保持显示
     */
    public void setIsLockContent(boolean isLockContent) {
        this.isLockContent = isLockContent;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void showLoading() {
        switchState(STATE_LOADING, R.layout.loading_view);
    }

    public void showContent() {
        switchState(STATE_CONTENT, 0);
    }

    /**
     * @param icon    显示在标题上方, 可为null
     * @param title   标题
     * @param message 说明
     */
    public void showEmpty(Drawable icon, String title, String message) {
        View view = switchState(STATE_EMPTY, R.layout.loading_empty_view);
        TextView titleView = view.findViewById(R.id.emptyStateTitleTextView);
        TextView messageView = view.findViewById(R.id.emptyStateContentTextView);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        messageView.setText(message);
        // A null or empty message hides the text view, so only the title and icon take space.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * @param icon          错误图片, 为null时使用布局中的图片
     * @param message       错误信息
     * @param retryListener 重试按钮的点击, 为null时隐藏按钮
     * @param messageIds    显示错误信息的TextView的id, 为空时显示在 errorStateContentTextView
     */
    public void showError(Drawable icon, String message, View.OnClickListener retryListener, List<Integer> messageIds) {
        View view = switchState(STATE_ERROR, R.layout.loading_network_error_view);
        if (icon != null) {
            ((ImageView) view.findViewById(R.id.errorStateImageView)).setImageDrawable(icon);
        }
        if (messageIds == null || messageIds.isEmpty()) {
            ((TextView) view.findViewById(R.id.errorStateContentTextView)).setText(message);
        } else {
            // Ids that are missing from the error layout or that do not belong to a TextView are
            // skipped.
            for (Integer id : messageIds) {
                View target = view.findViewById(id);
                if (target instanceof TextView) {
                    ((TextView) target).setText(message);
                }
            }
        }
        View retryButton = view.findViewById(R.id.errorStateButton);
        // With no retry listener the button is hidden, so it never shows without an action.
        retryButton.setVisibility(retryListener != null ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(retryListener);
    }

    /**
     * 移除上一个状态视图, 按状态隐藏或恢复内容, 再加入新的状态视图
     */
    private View switchState(int newState, int layoutId) {
        state = newState;
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        // When content is locked, a state switch also restores anything an earlier unlocked switch
        // hid, and the new state view is then drawn on top of visible content.
        if (newState == STATE_CONTENT || isLockContent) {
            for (View view : hiddenViews) {
                view.setVisibility(View.VISIBLE);
            }
            hiddenViews.clear();
        } else {
            // This runs after the old state view is removed and before the new one is added, so
            // neither is hidden. Example: two visible children and one GONE child put two views in
            // hiddenViews, and only those two come back later.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.GONE);
                    hiddenViews.add(child);
                }
            }
        }
        if (layoutId != 0) {
            // Inflating with this as parent but attachToRoot false keeps the layout params from
            // the XML, and addView then attaches the view. For STATE_CONTENT layoutId is 0, so no
            // view is added and null is returned.
            stateView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            addView(stateView);
        }
        return stateView;
    }
}
