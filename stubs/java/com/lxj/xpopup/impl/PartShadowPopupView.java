// Stand-in for XPopup 2.x (not served): PartShadowPopupView, a drop-down that covers only the part
// of the window below its atView.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

/**
 * The layer starts at atView's bottom edge, so atView and everything above it stay uncovered and
 * touchable. The content hangs from the top of the layer; the rest of the layer is the shadow.
 */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void layoutContent(ViewGroup parent, View content) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.TOP;
        View atView = popupInfo.atView;
        if (atView == null) {
            return;
        }
        int[] anchor = new int[2];
        int[] origin = new int[2];
        atView.getLocationOnScreen(anchor);
        parent.getLocationOnScreen(origin);
        ((MarginLayoutParams) getLayoutParams()).topMargin = anchor[1] - origin[1] + atView.getHeight();
    }
}
