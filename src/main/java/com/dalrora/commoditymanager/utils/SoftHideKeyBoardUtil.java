package com.dalrora.commoditymanager.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen (or translucent status bar) window, adjustResize does not shrink the content
 * when the soft keyboard opens, so fields under the keyboard stay hidden. This watches the
 * visible part of the window and fits the content view into it while the keyboard is up.
 */
public class SoftHideKeyBoardUtil {

    private final View contentChild;
    private int lastVisibleBottom;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new SoftHideKeyBoardUtil(content.getChildAt(0));
    }

    private SoftHideKeyBoardUtil(View contentChild) {
        this.contentChild = contentChild;
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContentChild();
            }
        });
    }

    private void resizeContentChild() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == lastVisibleBottom) {
            return;
        }
        lastVisibleBottom = visible.bottom;
        int windowHeight = contentChild.getRootView().getHeight();
        ViewGroup.LayoutParams params = contentChild.getLayoutParams();
        // The keyboard counts as open when it covers more than a quarter of the window.
        if (windowHeight - visible.bottom > windowHeight / 4) {
            params.height = visible.bottom;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentChild.requestLayout();
    }
}
