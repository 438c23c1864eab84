/*
 * Shows a full-screen guide over the mine page with an animated gesture image, and shows it only
 * once. show reads a stored preference flag that defaults to true, and initView clears it, so the
 * guide appears only until it has been displayed. The dialog cannot be cancelled by back or by an
 * outside touch, and a tap anywhere on its view dismisses it.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseDialogFragment;

/**
 * mine引导弹窗
 */
public class CMMineGuideDialog extends BaseDialogFragment {

    public static void show(final Fragment fragment) {
        boolean isShowMineGuide = App.getApplication().getPreferenceConfig().getBoolean("isShowMineGuide", true);
        if (!isShowMineGuide) return;
        CMMineGuideDialog dialog = new CMMineGuideDialog();
        dialog.showAllowingStateLoss(fragment);
    }

    @BindView(R.id.ivGesture)
    ImageView ivGesture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CMNoFullScreenDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_mine_guide;
    }

    private AnimationDrawable gestureAnimationDrawable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarView(R.id.viewStatusBar)
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        setCancelable(false);
        // The flag is cleared as soon as the view is built, so the guide stays hidden later
        // however it is closed.
        App.getApplication().getPreferenceConfig().setBoolean("isShowMineGuide", false);

        // The layout must give ivGesture an AnimationDrawable, or this cast throws.
        gestureAnimationDrawable = (AnimationDrawable) ivGesture.getDrawable();
        gestureAnimationDrawable.start();

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the frame animation started in initView before the view is torn down.
        gestureAnimationDrawable.stop();
        super.onDestroyView();
    }

}
