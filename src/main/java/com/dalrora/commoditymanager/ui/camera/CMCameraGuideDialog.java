/*
 * Shows a full-screen, non-cancelable guide image over the camera screen, at most once for each
 * phase. show checks a per-phase preference flag, which defaults to true, and returns early once
 * it is false. initView reads the phase from the arguments and clears that flag as soon as the
 * dialog is built. Phase 1 has a single image that is dismissed on tap, while any other phase
 * steps through three images, one per tap, and then dismisses.
 */
package com.dalrora.commoditymanager.ui.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.library.app.BaseDialogFragment;

public class CMCameraGuideDialog extends BaseDialogFragment {

    @BindView(R.id.imageView)
    ImageView imageView;
    private int phase;
    private int number = 1;

    public static void show(Fragment fragment,int phase){

        // The key carries the phase; phase 2, for example, reads isShowCameraGuide2.
        boolean isShowCameraGuide = App.getApplication().getPreferenceConfig().getBoolean("isShowCameraGuide"+phase, true);
        if (!isShowCameraGuide) return;
        CMCameraGuideDialog dialogFragment = new CMCameraGuideDialog();
        dialogFragment.addValues("phase", phase);
        dialogFragment.commitAddValues();
        dialogFragment.showAllowingStateLoss(fragment);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置不可点击回退
        setCancelable(false);
        //修改主题样式
        setStyle(STYLE_NO_FRAME, R.style.CMNoFullScreenDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_camera_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarView(R.id.viewStatusBar)
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        if (getArguments() != null) {
            // With arguments but no phase key, phase becomes 1. With no arguments at all, phase
            // stays 0 and takes the three-image path.
            phase = getArguments().getInt("phase",1);
        }
        // The flag is cleared when the dialog is shown, not when it is dismissed, so leaving the
        // app mid-guide still hides the guide next time.
        App.getApplication().getPreferenceConfig().setBoolean("isShowCameraGuide"+phase, false);
        setGuideUI();
    }

    @OnClick(R.id.imageView)
    public void onClick(View view) {
        if (phase == 1){
            dismissAllowingStateLoss();
        }else {
            // number runs 1, 2, 3. Each tap advances it and redraws the image, and a tap at 3
            // dismisses the dialog.
            if (number == 1){
                number = 2;
                setGuideUI();
            }else if (number == 2){
                number = 3;
                setGuideUI();
            }else if (number == 3){
                dismissAllowingStateLoss();
            }
        }
    }

    private void setGuideUI(){
        if (phase == 1){
            imageView.setImageResource(R.drawable.image_camera_guide1);
        }else {
            if (number == 1) {
                imageView.setImageResource(R.drawable.image_camera_guide2);
            } else if (number == 2) {
                imageView.setImageResource(R.drawable.image_camera_guide3);
            } else if (number == 3) {
                imageView.setImageResource(R.drawable.image_camera_guide4);
            }
        }

    }
}
