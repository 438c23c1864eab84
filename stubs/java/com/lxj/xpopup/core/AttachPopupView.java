// Stand-in for XPopup 2.x (not served): AttachPopupView, a popup whose content sits next to its
// atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * The content goes below atView, or above it for PopupPosition.Top (with no position given: above
 * only when it does not fit below). It starts at atView's left edge, or is centred on atView with
 * isCenterHorizontal, and is kept inside the window.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void layoutContent(ViewGroup parent, View content) {
        View atView = popupInfo.atView;
        if (atView == null) {
            super.layoutContent(parent, content);
            return;
        }
        int[] anchor = new int[2];
        int[] origin = new int[2];
        atView.getLocationOnScreen(anchor);
        parent.getLocationOnScreen(origin);
        int x = anchor[0] - origin[0];
        int y = anchor[1] - origin[1];
        content.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.AT_MOST));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        if (popupInfo.isCenterHorizontal) {
            x += (atView.getWidth() - width) / 2;
        }
        boolean above = popupInfo.popupPosition == PopupPosition.Top
                || (popupInfo.popupPosition == null && y + atView.getHeight() + height > parent.getHeight() && y >= height);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = Math.max(0, Math.min(x, parent.getWidth() - width));
        lp.topMargin = above ? Math.max(0, y - height) : y + atView.getHeight();
    }
}
