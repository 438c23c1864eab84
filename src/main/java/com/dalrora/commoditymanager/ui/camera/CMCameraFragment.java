/*
 * Runs a camera screen that gathers product pictures into one shared CMCameraParam. Outside the
 * anew mode a single shot is sent to CMSimilarProductFragment. In the anew mode the screen builds
 * a tag picture (type 0), a list of product photos (type 1) and a location picture (type 2).
 * Camera shots are written to a file in the Listener's onPictureTaken and then join gallery picks
 * in takePicture, which routes them by mode: tag and location pictures go to confirm screens,
 * while photos are rotated and compressed by handleImage and appended. Child screens report back
 * through onActivityResult, which stores their results in cameraParam or replaces it, and
 * setPicture and setResultPictureUI then redraw the counters and the preview.
 */
package com.dalrora.commoditymanager.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMDefines;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.commoditymanager.ui.product.CMProductEditFragment;
import com.dalrora.commoditymanager.ui.product.CMProductLocationPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMProductTagPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMSeeThePictureFragment;
import com.dalrora.commoditymanager.ui.product.CMSimilarProductFragment;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.commoditymanager.view.GlideEngine;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.app.LaunchBody;
import com.dalrora.library.utils.NYLog;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Preview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CMCameraFragment extends BaseActivityFragment {
    /**
     * Request code that every start overload passes to openForResult, so the opener can tell this
     * screen's result apart from others.
     */
    public static final int REQUEST_CODE_CAMERA = 101;


    @BindView(R.id.cameraView)
    CameraView cameraView;
    @BindView(R.id.clBtnSelect)
    ConstraintLayout clBtnSelect;
    @BindView(R.id.cbHDPicture)
    CheckBox cbHDPicture;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.ibRight)
    ImageButton ibRight;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.ivCameraTag)
    ImageView ivCameraTag;
    @BindView(R.id.tvCameraTag)
    TextView tvCameraTag;
    @BindView(R.id.ivCamerapPhotograph)
    ImageView ivCamerapPhotograph;
    @BindView(R.id.tvCameraPhotograph)
    TextView tvCameraPhotograph;
    @BindView(R.id.ivCameraLocation)
    ImageView ivCameraLocation;
    @BindView(R.id.tvCameraLocation)
    TextView tvCameraLocation;
    @BindView(R.id.rlResultPicture)
    View rlResultPicture;
    @BindView(R.id.llUseLastLocation)
    View llUseLastLocation;
    @BindView(R.id.ivLastLocationPrcture)
    ImageView ivLastLocationPrcture;
    @BindView(R.id.llUseLastTag)
    View llUseLastTag;
    @BindView(R.id.ivLastTagPrcture)
    ImageView ivLastTagPrcture;
    @BindView(R.id.ivPicture)
    ImageView ivPicture;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;

    /**
     * Time in milliseconds when the last capture was requested. It is used only to log the delay
     * until onPictureTaken, and it is reset to 0 after each callback.
     */
    private long captureTime;
    /**
     * State shared by the whole screen and passed to each child screen: the anew flag, the current
     * type, and the tag, location and product pictures taken so far. onActivityResult may replace
     * the whole object.
     */
    private CMCameraParam cameraParam;
    /**
     * Timer that hides a "use last picture" prompt after three seconds. Only one is kept, so a new
     * prompt cancels the old timer instead of letting it hide the new prompt early.
     */
    private CountDownTimer countDownTimer;
    private ViewTreeObserver.OnGlobalLayoutListener locationLayoutListener;

    /**
     * Opens the screen with a new CMCameraParam(false), the same default that initView falls back
     * to.
     */
    public static void start(Activity activity) {
        CMCameraFragment.start(activity, new CMCameraParam(false));
    }

    /**
     * Packs cameraParam under the "param" key and opens this fragment through openForResult with
     * REQUEST_CODE_CAMERA. With a null cameraParam the bundle stays empty and initView builds the
     * default.
     */
    public static void start(Activity activity, CMCameraParam cameraParam) {
        Bundle bundle = new Bundle();
        if (cameraParam != null) {
            bundle.putSerializable("param", cameraParam);
        }
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_CAMERA, LaunchBody.LaunchType.STANDARD,
                activity, CMCameraFragment.class, bundle);
    }

    /**
     * Same as start(Activity), but launched from a fragment.
     */
    public static void start(Fragment fragment) {
        CMCameraFragment.start(fragment, new CMCameraParam(false));
    }
    public static void start(Fragment fragment, CMCameraParam cameraParam) {
        Bundle bundle = new Bundle();
        if (cameraParam != null) {
            bundle.putSerializable("param", cameraParam);
        }
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_CAMERA, LaunchBody.LaunchType.STANDARD,
                fragment, CMCameraFragment.class, bundle);
    }

    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_camera;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // onDestroyView unregisters this object, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // A missing "param" entry falls back to the same default as the start overloads that
            // take no param.
            cameraParam = (CMCameraParam) getArguments().getSerializable("param");
            if (cameraParam == null) {
                cameraParam = new CMCameraParam(false);
            }
            // setIsShowAnew stores the flag in cameraParam first. setAnewTypeUI returns early
            // unless that flag is set, so this order matters.
            setIsShowAnew(cameraParam.isAnew());
            setAnewTypeUI(cameraParam.getType());
            // Marks pictures as original by default. Pressing ibRight outside the anew mode
            // overwrites this with the HD checkbox state.
            cameraParam.setOriginal(true);
        }
        initCamera();
        // Shows guide step 1. ibRight shows step 2 when it switches into the anew mode.
        CMCameraGuideDialog.show(this, 1);
    }

    private void initCamera() {
        // Connect the camera to this fragment's lifecycle and add a listener.
        cameraView.setLifecycleOwner(this);
        // Listener is where captured pictures are handled; without it no shot reaches takePicture.
        cameraView.addCameraListener(new Listener());
    }

    /**
     * Finishes the host activity when a MESSAGE_TYPE_CAMERA_FINISH event is posted. MAIN delivery
     * runs the finish on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_CAMERA_FINISH) {
            finishActivityAfterTransition();
        }
    }

    /**
     * One handler serves all the buttons. An id that is not listed in the annotation never reaches
     * this method, even if it has a case below.
     */
    @OnClick({R.id.ibBack,
            R.id.ibRight,
            R.id.ibTakePicture,
            R.id.ibAlbum,
            R.id.ivCameraTag, R.id.tvCameraTag,
            R.id.ivCamerapPhotograph, R.id.tvCameraPhotograph,
            R.id.ivCameraLocation, R.id.tvCameraLocation,
            R.id.ivLastLocationPrcture, R.id.ivLastTagPrcture})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                // && binds tighter than ||. So the screen closes at once when not in the anew
                // mode, when the exit dialog is turned off, or when nothing has been captured yet
                // (no product photos, no location and no tag picture). Otherwise it asks first;
                // onBackPressed uses the same test.
                if (!cameraParam.isAnew() || !cameraParam.isShowDialogOfExit()
                        || (cameraParam.getProductEditPrictures() == null || cameraParam.getProductEditPrictures().isEmpty())
                                && cameraParam.getProductLocationPricture() == null
                                && cameraParam.getProductTagPricture() == null) {
                    finishActivity();
                } else {
                    // Confirming finishes the activity; cancelling leaves everything as it was.
                    CMCustomDialog.show(this, null, "您确定退出拍摄，并清除已拍摄照片吗？", null, new CMCustomDialog.OnDialogClickListener() {
                        private CMProductListItemInfo productInfo;

                        @Override
                        public void onPositive(CMCustomDialog dialogFragment) {
                            finishActivity();
                        }

                        @Override
                        public void onNegative(CMCustomDialog dialogFragment) {

                        }
                    });
                }
                break;
            case R.id.ibAlbum:
                PictureSelectorUIStyle selectorUIStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
                selectorUIStyle.picture_switchSelectNumberStyle = true;
                selectorUIStyle.picture_switchSelectTotalStyle = true;
                selectorUIStyle.isNewSelectStyle = true;
                selectorUIStyle.picture_check_style = R.drawable.picture_checkbox_num_selector;
                // Opens the image gallery with no camera, crop or preview of its own. Up to 9
                // images can be chosen in multiple mode; otherwise only one.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_white_style)
                        .setPictureUIStyle(selectorUIStyle)
                        // multiple selection only when adding product photos
                        .selectionMode(cameraParam.isAnew()
                                && cameraParam.getType() == 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                        .isWeChatStyle(false)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .isEnableCrop(false)
                        .maxSelectNum(9)
                        .isReturnEmpty(false)
                        .isPreviewImage(false)
                        .isOriginalImageControl(false)
                        .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofCustomWindowAnimationStyle(
                                R.anim.picture_anim_up_in, R.anim.picture_anim_down_out))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            // Turns each picked image into a CMPrctureParam keyed by its real path
                            // and hands the list to takePicture, the same routing that camera
                            // shots use. A null or empty result does nothing.
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result == null || result.isEmpty()) {
                                    return;
                                }

                                List<CMPrctureParam> prctureParams = new ArrayList<>();
                                for (LocalMedia localMedia : result) {
                                    CMPrctureParam prctureParam = new CMPrctureParam(localMedia.getRealPath());
                                    prctureParam.setPath(localMedia.getRealPath());
                                    prctureParam.setFileName(localMedia.getFileName());
                                    prctureParam.setMimeType(localMedia.getMimeType());
                                    prctureParam.setWidth(localMedia.getWidth());
                                    prctureParam.setHeight(localMedia.getHeight());
                                    prctureParam.setSize(localMedia.getSize());
                                    prctureParams.add(prctureParam);

                                }
                                // In tag, location or non-anew mode, takePicture uses only the
                                // first picked image.
                                takePicture(prctureParams);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            // Outside the anew mode this button switches into it, keeps the HD checkbox choice as
            // the original flag and shows guide step 2. In the anew mode it moves on to product
            // editing once at least one product photo exists.
            case R.id.ibRight:
                if (!cameraParam.isAnew()) {
                    cameraParam.setOriginal(cbHDPicture.isChecked());
                    setIsShowAnew(true);
                    CMCameraGuideDialog.show(this, 2);
                    return;
                }
                if (cameraParam.getProductEditPrictures() == null || cameraParam.getProductEditPrictures().isEmpty()) {
                    ToastUtils.show("请拍摄产品图片");
                    return;
                }
                // The result comes back to onActivityResult as REQUEST_CODE_PRODUCT_EDIT and
                // replaces cameraParam.
                CMProductEditFragment.start(this, cameraParam);
                break;
            case R.id.ibTakePicture:
                // While a stored picture is shown, the shutter button only hides it so the user
                // can shoot again; the stored picture stays in cameraParam until a new one
                // replaces it. In location mode the hint that setResultPictureUI hid is shown
                // again.
                if (rlResultPicture.getVisibility() == View.VISIBLE) {
                    //重新拍摄
                    if (cameraParam.getType() == 2) {
                        tvHint.setText("对物品进行定位");
                        tvHint.setVisibility(View.VISIBLE);
                    }
                    rlResultPicture.setVisibility(View.GONE);
                } else {
                    // The new shot reaches takePicture through Listener.onPictureTaken.
                    capturePictureSnapshot();
                }
                break;
            // Switching mode redraws the tabs first, then shows any picture already stored for the
            // new mode.
            case R.id.ivCameraTag:
                setAnewTypeUI(0);
                setResultPictureUI();
                break;
            case R.id.ivCamerapPhotograph:
                setAnewTypeUI(1);
                setResultPictureUI();
                break;
            case R.id.ivCameraLocation:
                setAnewTypeUI(2);
                setResultPictureUI();
                break;
            // Reuses the stored location picture: the prompt is hidden and the label shows one
            // picture before the confirm screen opens with it.
            case R.id.ivLastLocationPrcture:
                llUseLastLocation.setVisibility(View.GONE);
                tvCameraLocation.setText("定位(1)");
                CMProductLocationPictureConfirmFragment.start(this, cameraParam.getProductLocationPricture(), false);
                break;
            case R.id.ivLastTagPrcture:
                llUseLastTag.setVisibility(View.GONE);
                tvCameraTag.setText("标签(1)");
                CMProductTagPictureConfirmFragment.start(this, cameraParam.getProductTagPricture());
                break;
            // The text labels open a viewer at tab index 0, 1 or 2 with the whole cameraParam, and
            // its result can replace cameraParam in onActivityResult.
            case R.id.tvCameraTag:
                CMSeeThePictureFragment.start(this, 0, cameraParam);
                break;
            case R.id.tvCameraPhotograph:
                CMSeeThePictureFragment.start(this, 1, cameraParam);
                break;
            case R.id.tvCameraLocation:
                CMSeeThePictureFragment.start(this, 2, cameraParam);
                break;
        }
    }

    /**
     * Switches the bottom controls between the anew mode (mode selector, HD checkbox and a next
     * button) and the plain mode (a create button). The flag is stored last, and setAnewTypeUI
     * reads it from there.
     */
    private void setIsShowAnew(boolean anew){
        if (anew) {
            cbHDPicture.setVisibility(View.VISIBLE);
            clBtnSelect.setVisibility(View.VISIBLE);

            ibRight.setImageResource(R.drawable.btn_finish);
            tvRight.setText("下一步");
        } else {
            clBtnSelect.setVisibility(View.GONE);

            ibRight.setImageResource(R.drawable.btn_create);
            tvRight.setText("新建");
        }
        cameraParam.setAnew(anew);
    }

    /**
     * Only in the anew mode, redraws the three mode tabs for type 0, type 1 or any other value,
     * which is treated as location. The selected tab gets its selected icon, a yellow indicator
     * and yellow text; the others get default icons and white. The type is stored in cameraParam
     * at the end, where setResultPictureUI and capturePictureSnapshot read it.
     */
    private void setAnewTypeUI(int type){
        if (!cameraParam.isAnew()) {
            return;
        }

        // Both "use last" prompts are hidden first, and only the branch whose mode has a stored
        // picture shows its own prompt again.
        llUseLastTag.setVisibility(View.GONE);
        llUseLastLocation.setVisibility(View.GONE);
        if (type == 0) {
            tvHint.setVisibility(View.GONE);
            cbHDPicture.setVisibility(View.GONE);
            ivCameraTag.setImageResource(R.drawable.btn_camera_tag_selected);
            ivCamerapPhotograph.setImageResource(R.drawable.btn_camera_photograph_default);
            ivCameraLocation.setImageResource(R.drawable.btn_camera_location_default);


            Drawable drawable = ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_yellow);
            drawable.setBounds(0, 0, 0, 0);
            tvCameraTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    drawable);
            tvCameraPhotograph.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));
            tvCameraLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));


            tvCameraTag.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow));
            tvCameraPhotograph.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
            tvCameraLocation.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));

            // With a stored tag picture, its thumbnail is offered for three seconds. The tag label
            // drops its count while the prompt is up, and tapping ivLastTagPrcture restores the
            // count.
            if (cameraParam != null && cameraParam.getProductTagPricture() != null) {
                tvCameraTag.setText("标签");
                llUseLastTag.setVisibility(View.VISIBLE);

                // Cancelling the earlier timer keeps it from hiding a prompt shown later.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs for 3000 ms. The ticks every 100 ms do nothing; only onFinish matters.
                countDownTimer = new CountDownTimer(3000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        llUseLastTag.setVisibility(View.GONE);
                    }
                }.start();
                // Caches are skipped so that a file rewritten at the same path is read again.
                Glide.with(getContext()).asBitmap().load(cameraParam.getProductTagPricture().getCompressPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter()
                        .into(ivLastTagPrcture);
            }

            // The location label shows (1) whenever a location picture is stored.
            if (cameraParam != null && cameraParam.getProductLocationPricture() != null) {
                tvCameraLocation.setText("定位(1)");
            } else {
                tvCameraLocation.setText("定位");
            }
        } else if (type == 1) {
            tvHint.setVisibility(View.GONE);
            cbHDPicture.setVisibility(View.VISIBLE);
            ivCameraTag.setImageResource(R.drawable.btn_camera_tag_default);
            ivCamerapPhotograph.setImageResource(R.drawable.btn_camera_photograph_selected);
            ivCameraLocation.setImageResource(R.drawable.btn_camera_location_default);


            tvCameraTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));
            tvCameraPhotograph.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_yellow));
            tvCameraLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));

            tvCameraTag.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
            tvCameraPhotograph.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow));
            tvCameraLocation.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));

            if (cameraParam != null && cameraParam.getProductTagPricture() != null) {
                tvCameraTag.setText("标签(1)");
            } else {
                tvCameraTag.setText("标签");
            }
            if (cameraParam != null && cameraParam.getProductLocationPricture() != null) {
                tvCameraLocation.setText("定位(1)");
            } else {
                tvCameraLocation.setText("定位");
            }
        } else {
            // Location mode shows a hint, which setResultPictureUI hides when a stored location
            // picture is displayed.
            tvHint.setText("对物品进行定位");
            tvHint.setVisibility(View.VISIBLE);
            cbHDPicture.setVisibility(View.GONE);
            ivCameraTag.setImageResource(R.drawable.btn_camera_tag_default);
            ivCamerapPhotograph.setImageResource(R.drawable.btn_camera_photograph_default);
            ivCameraLocation.setImageResource(R.drawable.btn_camera_location_selected);


            tvCameraTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));
            tvCameraPhotograph.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_white));
            tvCameraLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_down_indicator_yellow));

            tvCameraTag.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
            tvCameraPhotograph.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
            tvCameraLocation.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow));

            // The same three-second prompt as in tag mode, for the stored location picture.
            if (cameraParam != null && cameraParam.getProductLocationPricture() != null) {
                tvCameraLocation.setText("定位");
                llUseLastLocation.setVisibility(View.VISIBLE);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(3000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        llUseLastLocation.setVisibility(View.GONE);
                    }
                }.start();
                Glide.with(getContext()).asBitmap().load(cameraParam.getProductLocationPricture().getCompressPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter()
                        .into(ivLastLocationPrcture);
            }

            if (cameraParam != null && cameraParam.getProductTagPricture() != null) {
                tvCameraTag.setText("标签(1)");
            }
        }

        // The photo label counts the product photos: three stored photos give a count of 3, and
        // none give the bare label.
        if (cameraParam != null && cameraParam.getProductEditPrictures() != null
                && !cameraParam.getProductEditPrictures().isEmpty()) {
            tvCameraPhotograph.setText("拍照(" + cameraParam.getProductEditPrictures().size() + ")");
        } else {
            tvCameraPhotograph.setText("拍照");
        }
        cameraParam.setType(type);
    }

    /**
     * Refreshes the three tab counters from cameraParam and hides both prompts, without changing
     * the selected tab. It runs after photos are appended and after any OK result from a child
     * screen.
     */
    private void setPicture() {

        llUseLastTag.setVisibility(View.GONE);
        llUseLastLocation.setVisibility(View.GONE);
        if (cameraParam.getProductTagPricture() != null) {
            tvCameraTag.setText("标签(1)");
        } else {
            tvCameraTag.setText("标签");
        }
        if (cameraParam.getProductEditPrictures() != null&& !cameraParam.getProductEditPrictures().isEmpty()) {
            tvCameraPhotograph.setText("拍照(" + cameraParam.getProductEditPrictures().size() + ")");
        } else {
            tvCameraPhotograph.setText("拍照");
        }
        if (cameraParam.getProductLocationPricture() != null) {
            tvCameraLocation.setText("定位(1)");
        } else {
            tvCameraLocation.setText("定位");
        }
    }

    /**
     * Shows the stored picture for the current mode over the camera, or hides the overlay. Tag
     * mode shows the picture alone, location mode adds an animated marker, and photo mode hides
     * the overlay.
     */
    private void setResultPictureUI() {
        if (cameraParam.getType() == 0) {//标签

            if (cameraParam.getProductTagPricture() != null) {
                rlResultPicture.setVisibility(View.VISIBLE);
                ivLocation.setVisibility(View.GONE);
                // Loads the full path, not the compress path that the thumbnails use.
                Glide.with(getContext()).load(cameraParam.getProductTagPricture().getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivPicture);
            } else {
                rlResultPicture.setVisibility(View.GONE);
            }
        } else if (cameraParam.getType() == 2) {//定位
            if (cameraParam.getProductLocationPricture() != null) {
                tvHint.setVisibility(View.GONE);

                rlResultPicture.setVisibility(View.VISIBLE);
                ivLocation.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(cameraParam.getProductLocationPricture().getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivPicture);


                // The marker can only be placed after layout, because ivPicture's left, top, right
                // and bottom are not known before it has been measured.
                // One listener is kept: the one an earlier call added is replaced.
                ivPicture.getViewTreeObserver().removeOnGlobalLayoutListener(locationLayoutListener);
                locationLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Turns the marker position into fractions of the picture size: tagViewX
                        // 300 on a width of 1200 gives 0.25. The float cast avoids integer
                        // division, which would give 0.
                        float leftPositionLayoutXProportion = (float) cameraParam.getProductLocationPricture().getTagViewX()
                                        / cameraParam.getProductLocationPricture().getWidth();
                        float topPositionLayoutYProportion = (float) cameraParam.getProductLocationPricture().getTagViewY()
                                        / cameraParam.getProductLocationPricture().getHeight();
                        // Maps the fractions onto ivPicture's bounds: with left 0 and right 1080,
                        // a fraction of 0.25 gives x = 270.
                        float positionLayoutX = (ivPicture.getRight() - ivPicture.getLeft()) * leftPositionLayoutXProportion + ivPicture.getLeft();
                        float positionLayoutY = (ivPicture.getBottom() - ivPicture.getTop()) * topPositionLayoutYProportion + ivPicture.getTop();

                        // Centres the marker on that point: a 60-pixel-wide marker gets left = 270
                        // - 30 = 240.
                        int left = (int) (positionLayoutX - ivLocation.getWidth()/2);
                        int top = (int) (positionLayoutY - ivLocation.getHeight()/2);

                        // The marker is laid out directly at that spot, and because this runs on
                        // each global layout, it is placed again after every pass.
                        ivLocation.layout(left, top, left + ivLocation.getWidth(), top + ivLocation.getHeight());
                    }
                };
                ivPicture.getViewTreeObserver().addOnGlobalLayoutListener(locationLayoutListener);

                // The marker's drawable must be an AnimationDrawable, or this cast throws
                // ClassCastException.
                AnimationDrawable locationAnimationDrawable = (AnimationDrawable) ivLocation.getDrawable();
                locationAnimationDrawable.start();

            } else {
                rlResultPicture.setVisibility(View.GONE);
            }
        } else {
            rlResultPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores taps while a picture is already being taken, and requires the GL_SURFACE preview.
     */
    private void capturePictureSnapshot() {
        if (cameraView.isTakingPicture()) {
            return;
        }
        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            ToastUtils.show("Picture snapshots are only allowed with the GL_SURFACE preview.");
            return;
        }
        captureTime = System.currentTimeMillis();
        // A full-resolution takePicture is used only in the anew mode with the HD box checked and
        // outside location mode. Every other case, including all non-anew shots, takes a preview
        // snapshot; both report through Listener.onPictureTaken.
        if (cameraParam.isAnew() && cbHDPicture.isChecked() && cameraParam.getType() != 2) {
            if (!cameraView.isFocused()) {
                // Focus starts at the view centre, for example 540,960 on a 1080 by 1920 view,
                // when the camera is not already focused.
                cameraView.startAutoFocus(cameraView.getWidth() / 2, cameraView.getHeight() / 2);
            }
            cameraView.takePicture();
        } else {
            cameraView.takePictureSnapshot();
        }
    }

    /**
     * Routes pictures by mode; a null or empty list does nothing.
     */
    private void takePicture(List<CMPrctureParam> prctureParams) {
        if (prctureParams == null || prctureParams.isEmpty()) {
            return;
        }

        if (cameraParam.isAnew()) {
            if (cameraParam.getType() == 0) {//标签
                // Tag and location modes use only the first picture. The confirm screen's result
                // comes back to onActivityResult and is stored there.
                CMProductTagPictureConfirmFragment.start(this, prctureParams.get(0));
            } else if (cameraParam.getType() == 1) {//拍摄
                // Each product photo is rotated and compressed before it is appended. If one
                // fails, the loop stops with the earlier photos already added, setPicture is
                // skipped and the message is shown as a toast.
                try {
                    for (CMPrctureParam prctureParam : prctureParams) {
                        prctureParam = handleImage(prctureParam);
                        cameraParam.addProductEditPricture(prctureParam);
                    }
                    setPicture();
                } catch (Exception e) {
                    e.fillInStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            } else if (cameraParam.getType() == 2) {//定位
                CMProductLocationPictureConfirmFragment.start(this, prctureParams.get(0), false);
            }
        } else {
            // Outside the anew mode, the first picture opens CMSimilarProductFragment.
            CMSimilarProductFragment.start(this, prctureParams.get(0), false, true);
        }
    }

    /**
     * Rotates the image by the angle from Exif.getOrientation and rewrites it as a JPEG of at most
     * 2,621,440 bytes in the compress folder. It then points the param's path and compress path at
     * the new file; the param is changed in place and also returned.
     */
    private CMPrctureParam handleImage(CMPrctureParam prctureParam){
        String imagePath = prctureParam.getPath();
        File oldFile = new File(prctureParam.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        //获取图片的旋转角度
        int degree = Exif.getOrientation(imagePath);
        Matrix matrix = new Matrix();
        // 根据旋转角度，生成旋转矩阵
        matrix.postRotate(degree);
        // postRotate takes degrees, so an angle of 90 gives a new bitmap with width and height
        // swapped.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);// 创建新的图片并重置角度

        // 保存新的图片到图片路径
        // 压缩质量，直到不超过2.5M
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first try is at quality 100, and the loop below runs only if that is too big.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 95;
        // 2.62144E06 is 2.5 × 1024 × 1024 bytes. Each pass recompresses the bitmap at the next
        // quality: a 3 MB result at 100 is tried at 95, then 93, 91 and so on until it fits.
        while (baos.toByteArray().length > 2.62144E06) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 2;
        }
        // The output keeps the source file name behind a hash of the source path, so two pictures
        // of the same name from different folders do not overwrite each other.
        String newImgPath = CMDefines.getCompressImagePath(getContext()).getPath() + "/"
                + Integer.toHexString(imagePath.hashCode()) + "_" + prctureParam.getFileName();
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream fs = new FileOutputStream(newImgPath)) {
            fs.write(baos.toByteArray());
            fs.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A photo that could not be written fails as a whole: the caller shows the error.
            throw new IllegalStateException(e.getMessage(), e);
        }
        // The size is read back from disk.
        File compressFile = new File(newImgPath);
        prctureParam.setSize(compressFile.length());
        prctureParam.setPath(newImgPath);
        prctureParam.setCompressPath(newImgPath);
        return prctureParam;
    }

    /**
     * Handles results from the four child screens. Non-OK results are ignored, and an OK result is
     * expected to carry its extra in data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The tag and location confirm screens return the confirmed picture under "prctureParam",
        // which replaces the stored one.
        if (requestCode == CMProductTagPictureConfirmFragment.REQUEST_CODE_TagPicture) {
            cameraParam.setProductTagPricture((CMPrctureParam) data.getSerializableExtra("prctureParam"));
        } else if (requestCode == CMProductLocationPictureConfirmFragment.REQUEST_CODE_LocationPicture) {
            cameraParam.setProductLocationPricture((CMPrctureParam) data.getSerializableExtra("prctureParam"));
        } else if (requestCode == CMSeeThePictureFragment.REQUEST_CODE_SEE_PICTURE) {
            // The viewer returns a whole, possibly changed cameraParam. It replaces the local one
            // and is also set as this activity's result, so the opener receives it when the camera
            // activity finishes.
            cameraParam = (CMCameraParam) data.getSerializableExtra("cameraParam");

            Intent intent = new Intent();
            intent.putExtra("cameraParam", cameraParam);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else if (requestCode == CMProductEditFragment.REQUEST_CODE_PRODUCT_EDIT) {
            // Product editing also returns a replacement cameraParam, but here it is not set as
            // this activity's result.
            cameraParam = (CMCameraParam) data.getSerializableExtra("cameraParam");
        }

        // Labels and the result overlay are redrawn after any OK result, to match whatever
        // cameraParam now holds.
        setPicture();
        setResultPictureUI();
    }

    /**
     * Uses the same test as the back button. It returns super's value when leaving needs no
     * confirmation; otherwise it shows the dialog and returns true to consume the press.
     */
    @Override
    public boolean onBackPressed() {
        if (!cameraParam.isAnew() || !cameraParam.isShowDialogOfExit()
                || (cameraParam.getProductEditPrictures() == null || cameraParam.getProductEditPrictures().isEmpty())
                && cameraParam.getProductLocationPricture() == null
                && cameraParam.getProductTagPricture() == null) {
            return super.onBackPressed();
        }

        CMCustomDialog.show(this, null, "您确定退出拍摄，并清除已拍摄照片吗？", null, new CMCustomDialog.OnDialogClickListener() {
            private CMProductListItemInfo productInfo;

            @Override
            public void onPositive(CMCustomDialog dialogFragment) {
                finishActivity();
            }

            @Override
            public void onNegative(CMCustomDialog dialogFragment) {

            }
        });
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Camera callbacks. Only onPictureTaken adds behaviour; the other overrides just call super.
     */
    private class Listener extends CameraListener {
        @Override
        public void onCameraOpened(CameraOptions options) {
            super.onCameraOpened(options);
        }

        @Override
        public void onCameraError(CameraException exception) {
            super.onCameraError(exception);
        }

        // 拍照回调
        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // A picture captured while video is recording is only reported, not stored.
            if (cameraView.isTakingVideo()) {
                ToastUtils.show("Captured while taking video. Size=" + result.getSize());
                return;
            }

            long callbackTime = System.currentTimeMillis();
            // With no recorded capture time, the logged delay is fixed at 300 ms.
            if (captureTime == 0) captureTime = callbackTime - 300;
            NYLog.e("onPictureTaken called! Launching activity. Delay:", callbackTime - captureTime);
            try {
                // Each mode has a fixed file name, so a reshoot in tag or location mode overwrites
                // the previous file. Photos are numbered one past the current count, so two stored
                // photos give original_default_3_taken_prcture.jpg; non-anew shots use
                // original_taken_prcture.jpg.
                String fileName = "original_taken_prcture.jpg";
                if (cameraParam.isAnew()) {
                    if (cameraParam.getType() == 0) {
                        fileName = "original_tag_taken_prcture.jpg";
                    } else if (cameraParam.getType() == 1) {
                        fileName = "original_default_" + (cameraParam.getProductEditPrictures().size() + 1) + "_taken_prcture.jpg";
                    } else if (cameraParam.getType() == 2) {
                        fileName = "original_location_taken_prcture.jpg";
                    }
                }
                // Shots are saved in the CMDefines.getImagePath folder, while handleImage writes
                // its output to the compress folder.
                File pictureFile = new File(CMDefines.getImagePath(getContext()), fileName);
                CMPrctureParam prctureParam = new CMPrctureParam(pictureFile.getPath());
                prctureParam.setPath(pictureFile.getPath());
                prctureParam.setFileName(fileName);
                prctureParam.setHeight(result.getSize().getHeight());
                prctureParam.setWidth(result.getSize().getWidth());
                // The size is the JPEG byte length from the result, and width and height come from
                // result.getSize().
                prctureParam.setSize(result.getData().length);
                prctureParam.setMimeType("image/jpeg");
                // newBuilder copies the local prctureParam into the callback's own field and
                // returns the callback itself, so the field is set before toFile runs. takePicture
                // is reached only from onFileReady, after the JPEG has been written to pictureFile.
                result.toFile(pictureFile, new FileCallback() {
                    private CMPrctureParam prctureParam;

                    @Override
                    public void onFileReady(File file) {
                        List<CMPrctureParam> prctureParams = new ArrayList<>();
                        prctureParams.add(prctureParam);
                        takePicture(prctureParams);
                    }

                    private FileCallback newBuilder(CMPrctureParam prctureParam) {
                        this.prctureParam = prctureParam;
                        return this;
                    }
                }.newBuilder(prctureParam));
            } catch (UnsupportedOperationException e) {
                // If toFile throws UnsupportedOperationException, the format is shown in a toast
                // and nothing is stored.
                ToastUtils.show("Can't preview this format: " + result.getFormat(), Toast.LENGTH_LONG);
            }

            // Reset so that a callback without a new capture request logs the 300 ms default.
            captureTime = 0;
            NYLog.w("onPictureTaken called! Launched activity.");
        }
    }
}
