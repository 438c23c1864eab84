/*
 * Shows a taken product photo in a zoomable view with an animated location marker, either only for
 * viewing (back button shown) or for placing the marker by tapping and confirming. The marker
 * position is kept as fractions of the displayed photo bounds, so it stays on the same spot of the
 * picture at any zoom. The matrix listener records those bounds and re-places the marker, and the
 * layout listener re-places it after each layout pass. On confirm the fractions become image
 * pixels, the original photo is compressed on a worker thread, and the updated parameter object is
 * returned as the activity result.
 */
package com.dalrora.commoditymanager.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.photoview.OnMatrixChangedListener;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMDefines;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.view.TouchImageView;
import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;

/**
 * 核对商品位置照片
 */
public class CMProductLocationPictureConfirmFragment extends BaseActivityFragment {

    /**
     * Request code both start overloads pass to openForResult; the result carries the parameter
     * object under the "prctureParam" extra.
     */
    public static final int REQUEST_CODE_LocationPicture = 102;

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.imageView)
    PhotoView imageView;
    @BindView(R.id.ivLocation)
    TouchImageView ivLocation;
    @BindView(R.id.btnAnew)
    Button btnAnew;
    @BindView(R.id.btnOk)
    Button btnOk;

    /**
     * Frame animation taken from the marker's drawable in initView, started there and stopped in
     * onDestroyView.
     */
    private AnimationDrawable locationAnimationDrawable;
    private CMPrctureParam prctureParam;

    private KProgressHUD progressHUD;

    /**
     * Bounds of the displayed photo in view coordinates, last reported by the matrix listener;
     * while null the tap handler and the layout listener do nothing.
     */
    private RectF photoRect;
    /**
     * Marker centre as a fraction of the photo's displayed width, 0 at its left edge and 1 at its
     * right. With bounds left 100 and right 500, a fraction of 0.25 puts the centre at x 200.
     */
    private float leftDistanceRatio;
    private float topDistanceRatio;

    /**
     * isShowBackButton true opens the view-only mode, false the mode where the marker can be
     * placed and confirmed.
     */
    public static void start(Fragment fragment, CMPrctureParam prctureParam, boolean isShowBackButton) {
        Bundle extras = new Bundle();
        extras.putSerializable("prctureParam", prctureParam);
        extras.putBoolean("isShowBackButton", isShowBackButton);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_LocationPicture, fragment, CMProductLocationPictureConfirmFragment.class, extras);
    }

    public static void start(Activity activity, CMPrctureParam prctureParam, boolean isShowBackButton) {
        Bundle extras = new Bundle();
        extras.putSerializable("prctureParam", prctureParam);
        extras.putBoolean("isShowBackButton", isShowBackButton);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_LocationPicture, activity, CMProductLocationPictureConfirmFragment.class, extras);
    }

    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_product_location_picture_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // With no arguments the screen falls back to view-only mode.
        boolean isShowBackButton = true;
        if (getArguments() != null) {
            isShowBackButton = getArguments().getBoolean("isShowBackButton", true);
            prctureParam = (CMPrctureParam) getArguments().getSerializable("prctureParam");
        }

        // View-only mode shows just the back button and loads the path; edit mode shows retake and
        // confirm and loads the original path.
        if (isShowBackButton) {
            btnAnew.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            ibBack.setVisibility(View.VISIBLE);
        } else {
            btnAnew.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            ibBack.setVisibility(View.GONE);
        }
        if (prctureParam != null) {
            // Disk and memory caching are both off, so each open decodes the file as it is now at
            // that path, not a cached copy.
            Glide.with(getContext())
                    .load(isShowBackButton ? prctureParam.getPath() : prctureParam.getOriginalPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        }

        // The marker cannot be dragged; in edit mode it moves only through the tap handler below.
        ivLocation.setMoveEnabled(false);
        if (!isShowBackButton) {
            leftDistanceRatio = 0.5f;
            topDistanceRatio = 0.5f;
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Before the photo is drawn there are no bounds to place the marker on.
                    if (photoRect == null) {
                        return;
                    }
                    // The tap point is in view coordinates, and the marker is centred on it.
                    int left = (int) (x - (ivLocation.getWidth() / 2));
                    int top = (int) (y - (ivLocation.getHeight() / 2));
                    ivLocation.layout(left, top, left + ivLocation.getWidth(), top + ivLocation.getHeight());

                    // Turns the marker centre back into fractions of the photo bounds. Bounds 100
                    // to 500 and a tap at x 300 with a 40-wide marker give left 280, centre 300,
                    // fraction (300 - 100) / 400 = 0.5. A tap outside the photo gives a fraction
                    // below 0 or above 1; nothing clamps it.
                    leftDistanceRatio = ((left + (ivLocation.getWidth() / 2)) - photoRect.left) / (photoRect.right - photoRect.left);
                    topDistanceRatio = ((top + (ivLocation.getHeight() / 2)) - photoRect.top) / (photoRect.bottom - photoRect.top);
                }
            });
        }
        // A stored tag position is in image pixels, and zero in either coordinate counts as none,
        // so the marker starts at the centre. Otherwise tag x 300 on a width of 1200 gives 0.25.
        if (prctureParam.getTagViewX() == 0 || prctureParam.getTagViewY() == 0) {
            leftDistanceRatio = 0.5f;
            topDistanceRatio = 0.5f;
        } else {
            leftDistanceRatio = (float) prctureParam.getTagViewX() / prctureParam.getWidth();
            topDistanceRatio = (float) prctureParam.getTagViewY() / prctureParam.getHeight();
        }

        // A layout pass of the parent can put the marker back at its declared place after the
        // manual layout() calls, so this listener, never removed, re-applies the fractions after
        // every pass.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RectF rect = photoRect;
                if (rect == null) {
                    return;
                }
                float x = (rect.right - rect.left) * leftDistanceRatio + rect.left;
                float y = (rect.bottom - rect.top) * topDistanceRatio + rect.top;
                int left = (int) (x - (ivLocation.getWidth() / 2));
                int top = (int) (y - (ivLocation.getHeight() / 2));
                ivLocation.layout(left, top, left + ivLocation.getWidth(), top + ivLocation.getHeight());
            }
        });

        // PhotoView reports the displayed rectangle on each zoom, pan or image change; storing it
        // makes taps and layout passes use the current bounds.
        imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rectF) {
                photoRect = rectF;

                float x = (rectF.right - rectF.left) * leftDistanceRatio + rectF.left;
                float y = (rectF.bottom - rectF.top) * topDistanceRatio + rectF.top;
                int left = (int) (x - (ivLocation.getWidth() / 2));
                int top = (int) (y - (ivLocation.getHeight() / 2));
                ivLocation.layout(left, top, left + ivLocation.getWidth(), top + ivLocation.getHeight());
            }
        });

        // The marker's drawable has to be an AnimationDrawable, or this cast throws.
        this.locationAnimationDrawable = (AnimationDrawable) ivLocation.getDrawable();
        locationAnimationDrawable.start();

    }

    /**
     * Back and retake both close the screen without a result; only confirm returns one.
     */
    @OnClick({R.id.ibBack, R.id.btnAnew, R.id.btnOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
            case R.id.btnAnew:
                finishActivity();
                break;

            case R.id.btnOk:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // The HUD is dismissed when the result is ready or in onDestroyView.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD.show();

        // Compression runs off the UI thread. The fractions are turned back into image pixels, so
        // a width of 1200 at 0.25 stores 300. The HUD can be cancelled and the screen left before
        // compression ends, when the fragment has no activity any more, so the thread keeps the
        // activity it was started from.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Marks that the photo now has a tag position.
                prctureParam.setHaveTag(true);

                // The int cast truncates, so a fraction of 0.3337 on a width of 1000 stores 333.
                prctureParam.setTagViewX(((int) (prctureParam.getWidth() * leftDistanceRatio)));
                prctureParam.setTagViewY(((int) (prctureParam.getHeight() * topDistanceRatio)));

                try {
                    // A compression failure is logged, and the result is returned with RESULT_OK
                    // and the original photo as the compressed one.
                    File file = Luban.with(activity)
                            .ignoreBy(10000)
                            .setTargetDir(CMDefines.getCompressImagePath(activity).getPath())
                            .load(prctureParam.getOriginalPath())
                            .get(prctureParam.getOriginalPath());
                    prctureParam.setCompressPath(file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    prctureParam.setCompressPath(prctureParam.getOriginalPath());
                }
                // Dismissing the HUD and finishing with the result touch the UI, so they are
                // posted to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }

                        Intent result = new Intent();
                        result.putExtra("prctureParam", prctureParam);
                        finishActivity(Activity.RESULT_OK, result);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a HUD still showing so it does not outlive the view, and stops the marker
        // animation.
        super.onDestroyView();

        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
            progressHUD = null;
        }
        if (locationAnimationDrawable != null) {
            locationAnimationDrawable.stop();
        }
    }
}
