/*
 * A part-shadow popup with no behaviour of its own: onCreate only runs the base setup, and no
 * layout is chosen here.
 */
package com.dalrora.commoditymanager.ui.home;

import android.content.Context;

import com.dalrora.commoditymanager.ui.base.BasePartShadowPopupView;

public class CMSearchContentSelectPopupView extends BasePartShadowPopupView {
    public CMSearchContentSelectPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }
}
