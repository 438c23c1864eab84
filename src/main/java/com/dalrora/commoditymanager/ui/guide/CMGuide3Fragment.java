/*
 * Shows the third guide page: returns its layout resource, and initView is empty, so the page adds
 * nothing beyond that layout.
 */
package com.dalrora.commoditymanager.ui.guide;

import android.os.Bundle;

import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseFragment;

/**
 *  第3个page
 */
public class CMGuide3Fragment extends BaseFragment
{
    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_guide_three;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
