/*
 * Shows a full-screen home guide overlay at most until it has been displayed once. A preference
 * flag that defaults to true decides this. show checks the flag and returns early once it is
 * false, and initView clears it as soon as the view is set up. The dialog cannot be cancelled;
 * tapping anywhere on its root view dismisses it.
 */
package com.dalrora.commoditymanager.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseDialogFragment;

/**
 *  首页引导
 */
public class CMHomeGuideDialog extends BaseDialogFragment
{
    public static void show(FragmentActivity activity) {
        // A missing key counts as true, so on a fresh install the guide is shown.
        boolean isShowHomeGuide = App.getApplication().getPreferenceConfig().getBoolean("isShowHomeGuide", true);
        if (!isShowHomeGuide) {
            return;
        }
        CMHomeGuideDialog dialog = new CMHomeGuideDialog();
        dialog.showAllowingStateLoss(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CMNoFullScreenDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_home_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarView(R.id.viewStatusBar)
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();

        setCancelable(false);
        // The flag is cleared when the view is built, not on dismissal. So the guide is not shown
        // again even if the dialog is closed some other way.
        App.getApplication().getPreferenceConfig().setBoolean("isShowHomeGuide", false);

        getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
