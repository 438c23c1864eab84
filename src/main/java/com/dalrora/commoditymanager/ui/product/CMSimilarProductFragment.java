/*
 * Shows a photo passed in a CMPrctureParam inside a crop view and, each time the crop frame
 * changes, crops the image, uploads the crop and lists the products the server reports as similar.
 * initView reads the arguments and downloads a remote photo to a local file first if needed.
 * initCropView then compresses the photo on a worker thread and loads it into the crop view, and
 * each crop update runs cropAndSaveImage, uploadImageAndFindSimilar and getProductListOfImage in
 * turn, which fills the adapter with high-rate items, a header row and then low-rate items. Row
 * buttons open Cordova pages or dialogs, or import the original photo into a product, which posts
 * a refresh event that this fragment receives itself. The EventBus registration made in initView
 * is undone in onDestroyView.
 */
package com.dalrora.commoditymanager.ui.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMDefines;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMPowerEnum;
import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.commoditymanager.model.CMSimilarProductListItemInfo;
import com.dalrora.commoditymanager.model.CMSimilarProductListResponseModel;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMStringResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.camera.CMCameraFragment;
import com.dalrora.commoditymanager.ui.camera.CMCameraParam;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.common.CMListLoadingView;
import com.dalrora.commoditymanager.ui.product.adapter.CMSimilarProductAdapter;
import com.dalrora.commoditymanager.utils.FileUtil;
import com.dalrora.commoditymanager.utils.OssUtils;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.SpaceItemDecoration;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.utils.tflite.Detector;
import com.dalrora.commoditymanager.utils.tflite.TFLiteObjectDetectionAPIModel;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.commoditymanager.view.ucrop.CMUCropView;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.utils.NYLog;
import com.dalvenor.lazy.net.http.upload.UploadListener;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

/**
 * 相似产品
 */

public class CMSimilarProductFragment extends BaseActivityFragment {

    /**
     * 匹配传参
     */
    public static final int REQUEST_CODE_MatchingProduct = 104;

    /**
     * The input size and quantized flag go with the model and label file names to
     * TFLiteObjectDetectionAPIModel.create in initDetector.
     */
    private static final int TF_OD_API_INPUT_SIZE = 300;
    private static final boolean TF_OD_API_IS_QUANTIZED = true;

    private static final String TF_OD_API_MODEL_FILE = "detect.tflite";
    private static final String TF_OD_API_LABELS_FILE = "labelmap.txt";


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Shows the photo under a freestyle crop overlay; setBottomSheet ties its vertical scroll to
     * how far the result sheet is open.
     */
    @BindView(R.id.cropViewProduct)
    CMUCropView cropViewProduct;

    /**
     * Its drawable is cast to AnimationDrawable and started in setBottomSheet, and stopped again
     * in onDestroyView.
     */
    @BindView(R.id.ivDownArrows)
    AppCompatImageView ivDownArrows;

    /**
     * Holds the bottom buttons; initView hides it when isHideBottomButton is true.
     */
    @BindView(R.id.llBottom)
    View llBottom;

    /**
     * The view that BottomSheetBehavior.from wraps in setBottomSheet; it holds the result list.
     */
    @BindView(R.id.rlBottomContent)
    RelativeLayout rlBottomContent;

    /**
     * Rows are CMSimilarProductListItemInfo, including one header row built with new
     * CMSimilarProductListItemInfo(true) that separates high-rate and low-rate results.
     */
    private CMSimilarProductAdapter adapter;

    /**
     * Created on the first search and reused afterwards; it is passed to every
     * CMApiManager.getProductListOfImage call and carries the empty hint and the retry action.
     */
    private CMListLoadingView listLoadingView;

    private BottomSheetBehavior bottomSheetBehavior;
    private AnimationDrawable downArrowsAnimationDrawable;

    private KProgressHUD progressHUD;

    /**
     * Server URL of the original photo. It is set in initView when the original path is already
     * remote, or after the first upload in importImageToProduct; once it is non-empty, imports
     * skip the upload.
     */
    private String mOriginalImageSrc;
    private String mImageSrc;

    //第一次查找回调打开底部抽屉，之后需要自己控制
    private boolean isFirstFind = true;


    /**
     * Both flags come from the arguments; the two-argument start methods pass hide = true and
     * import = false.
     */
    private boolean isImportEnabled;
    private boolean isHideBottomButton;

    /**
     * 拍照图片信息
     */
    private CMPrctureParam prctureParam;

    /**
     * Created in initDetector and closed in onDestroyView; it stays null when creation throws.
     */
    private Detector detector;

    /**
     * Shortcut that hides the bottom buttons and disables import.
     */
    public static void start(Fragment fragment, CMPrctureParam prctureParam) {
        start(fragment, prctureParam, true, false);
    }

    /**
     * The bundle keys must match those that initView reads back; the screen is opened for a result
     * under REQUEST_CODE_MatchingProduct.
     */
    public static void start(Fragment fragment, CMPrctureParam prctureParam, boolean isHideBottomButton, boolean isImportEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImportEnabled", isImportEnabled);
        bundle.putBoolean("isHideBottomButton", isHideBottomButton);
        bundle.putSerializable("prctureParam", prctureParam);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_MatchingProduct, fragment, CMSimilarProductFragment.class, bundle);
    }

    /**
     * Shortcut for an Activity caller, with the same defaults as the Fragment form: bottom buttons
     * hidden, import disabled.
     */
    public static void start(Activity activity, CMPrctureParam prctureParam) {
        start(activity, prctureParam, true, false);
    }


    /**
     * Same bundle as the Fragment form, opened for a result from an Activity.
     */
    public static void start(Activity activity, CMPrctureParam prctureParam, boolean isHideBottomButton, boolean isImportEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImportEnabled", isImportEnabled);
        bundle.putBoolean("isHideBottomButton", isHideBottomButton);
        bundle.putSerializable("prctureParam", prctureParam);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_MatchingProduct, activity, CMSimilarProductFragment.class, bundle);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_similar_product;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Needed so onMessageEvent receives the refresh that a successful import posts;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);

        setTitle("匹配列表");

        if (getArguments() != null) {
            // Keys missing from the bundle fall back to false.
            isImportEnabled = getArguments().getBoolean("isImportEnabled", false);
            isHideBottomButton = getArguments().getBoolean("isHideBottomButton", false);
            prctureParam = (CMPrctureParam) getArguments().getSerializable("prctureParam");
        }

        // A remote original path counts as already uploaded, so a later import sends it directly
        // instead of uploading the file again.
        if (prctureParam.getOriginalPath().contains("http")) {
            mOriginalImageSrc = prctureParam.getOriginalPath();
        }

        // One HUD is shared by the download, the crop upload and the import upload; each path
        // shows it only when it is not already showing, and dismisses it on its result.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The import flag is handed to the adapter at construction, so it is fixed for the life of
        // this screen.
        adapter = new CMSimilarProductAdapter(isImportEnabled);

        // Spacing between rows is the sw_10sp dimension converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_10sp), 0));
        //设置Adapter
        recyclerView.setAdapter(adapter);

        //设置item 点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Header rows ignore clicks; any other row needs POWER_baseButton and then opens
                // the Cordova product detail page with the row's id.
                CMProductListItemInfo itemModel = CMSimilarProductFragment.this.adapter.getItem(position);
                if (itemModel.isHeader()) {
                    return;
                }

                if (!CMUserInfoConfig.getUserinfo().isExistPower(CMPowerEnum.POWER_baseButton)) {
                    ToastUtils.show("无权限");
                    return;
                }

                CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_DETAIL);
                pagerParam.addParam("id", itemModel.getId());
                CMCordovaActivity.start(CMSimilarProductFragment.this, pagerParam);
            }
        });

        //设置item子控件点击事件
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                // The row id is a String, and the inventory dialog takes an int, so it is parsed;
                // a non-numeric id throws NumberFormatException there.
                final CMSimilarProductListItemInfo itemModel = CMSimilarProductFragment.this.adapter.getItem(position);
                final String productId = itemModel.getId();
                switch (view.getId()) {
                    case R.id.flProductCheck:
                        // The positive button only dismisses the dialog and the negative one does
                        // nothing.
                        CMCheckInventoryDialog.show(CMSimilarProductFragment.this, Integer.parseInt(productId), new CMCheckInventoryDialog.OnDialogClickListener() {
                            @Override
                            public void onPositive(CMCheckInventoryDialog dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onNegative(CMCheckInventoryDialog dialogFragment) {

                            }
                        });

                        break;
                    case R.id.flProductInput:
                        // The inbound and outbound pages receive the product id; unlike the detail
                        // button, these branches check no permission.
                        CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_INBOUND);
                        pagerParam.addParam("id", productId);
                        CMCordovaActivity.start(CMSimilarProductFragment.this, pagerParam);
                        break;
                    case R.id.flProductOut:
                        CordovaPagerParam outboundParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_OUTBOUND);
                        outboundParam.addParam("id", productId);
                        CMCordovaActivity.start(CMSimilarProductFragment.this, outboundParam);
                        break;
                    case R.id.flProductDetail:
                        if (!CMUserInfoConfig.getUserinfo().isExistPower(CMPowerEnum.POWER_baseButton)) {
                            ToastUtils.show("无权限");
                            return;
                        }

                        CordovaPagerParam detailParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_DETAIL);
                        detailParam.addParam("id", itemModel.getId());
                        CMCordovaActivity.start(CMSimilarProductFragment.this, detailParam);
                        break;
                    case R.id.ibMore:
                        // Asks the adapter to toggle the row at this position.
                        CMSimilarProductFragment.this.adapter.toggle(position);
                        break;
                    case R.id.flProductLication:
                        // Opens the location picture confirm screen with the row's own image
                        // rather than the photo shown here.
                        CMProductLocationPictureConfirmFragment.start(CMSimilarProductFragment.this, new CMPrctureParam(itemModel.getImageSrc()), true);
                        break;
                    case R.id.flProductImport:
                        // The flag is set after a successful import in importImageToProduct, so a
                        // second import of the same row stops here.
                        if (itemModel.isHavaImportImage()) {
                            ToastUtils.show("照片已导入，不能重复导入");
                            return;
                        }

                        // newBuilder stores the row in the listener's own field and returns the
                        // listener, so onPositive imports exactly the row that was tapped.
                        CMCustomDialog.show(CMSimilarProductFragment.this, null, "是否将当前拍摄的照片放入该物品内?", null, new CMCustomDialog.OnDialogClickListener() {
                            private CMSimilarProductListItemInfo productInfo;

                            @Override
                            public void onPositive(CMCustomDialog dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                                importImageToProduct(productInfo);
                            }

                            @Override
                            public void onNegative(CMCustomDialog dialogFragment) {

                            }

                            public CMCustomDialog.OnDialogClickListener newBuilder(CMSimilarProductListItemInfo productInfo) {
                                this.productInfo = productInfo;
                                return this;
                            }
                        }.newBuilder(itemModel));
                        break;
                }
            }
        });

        // A failure here only shows a toast, so the crop and search flow below runs either way.
        initDetector();

        // A remote photo is first downloaded as a Bitmap and saved locally, because the crop view
        // is fed a file Uri; local paths go straight to initCropView.
        if (!TextUtils.isEmpty(prctureParam.getPath()) && prctureParam.getPath().contains("http")) {

            if (progressHUD != null && !progressHUD.isShowing()) {
                progressHUD.show();
            }

            Glide.with(getContext())
                    .asBitmap()
                    .load(prctureParam.getPath())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A fixed file name in the image directory, reused for every remote
                            // photo; after saving, the param's path points to this local file.
                            File cameraFile = new File(CMDefines.getImagePath(CMSimilarProductFragment.this.getContext()), "taken_prcture.jpg");

                            if (FileUtil.saveCroppedImage(resource, cameraFile)) {
                                prctureParam.setPath(cameraFile.getPath());
                                // On success the HUD stays up; the crop upload that follows
                                // dismisses it.
                                initCropView();
                            } else {
                                if (progressHUD != null) {
                                    progressHUD.dismiss();
                                }

                                ToastUtils.show("图片加载失败");
                            }
                        }

                        // Nothing needs releasing here, because onResourceReady writes the bitmap
                        // to a file and keeps no reference to it.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (progressHUD != null) {
                                progressHUD.dismiss();
                            }

                            ToastUtils.show("图片加载失败");
                        }
                    });
        } else {
            initCropView();
        }

        // The sheet is prepared here, and the first search result, success or failure, expands it.
        setBottomSheet();


        if (isHideBottomButton) {
            llBottom.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A successful import posts this refresh (see importImageToProduct). Reloading with
        // mImageSrc refreshes the import state of the listed items.
        if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH) {
            getProductListOfImage(mImageSrc);
        }
    }


    /**
     * Starts the arrow animation and links the sheet's position to the crop view's scroll, so the
     * photo slides up out of the way as the list opens.
     */
    private void setBottomSheet() {
        downArrowsAnimationDrawable = (AnimationDrawable) ivDownArrows.getDrawable();
        if (downArrowsAnimationDrawable != null) {
            downArrowsAnimationDrawable.start();
        }

        bottomSheetBehavior = BottomSheetBehavior.from(rlBottomContent);
        //不可下拉隐藏
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // Pixel scroll applied to the crop view when the sheet is fully expanded, taken from
            // the sw_360dp dimension.
            private int cropViewScrollY = ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_360dp);

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Guards against the bound view being null while sheet callbacks still arrive.
                if (cropViewProduct == null) {
                    return;
                }

                // Settled states snap the scroll to its end values: full offset when expanded,
                // zero when collapsed.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    cropViewProduct.setScrollY(cropViewScrollY);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    cropViewProduct.setScrollY(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (cropViewProduct == null) {
                    return;
                }
                // Scroll follows the drag in proportion; for example, with cropViewScrollY at 720
                // px and slideOffset 0.5, the crop view scrolls 360 px.
                cropViewProduct.setScrollY((int) (cropViewScrollY * slideOffset));
            }
        });
    }

    /**
     * Builds the TFLite detector from the constants above; on IOException it logs, shows a toast
     * and leaves detector null.
     */
    private void initDetector() {

        try {
            detector =
                    TFLiteObjectDetectionAPIModel.create(
                            getContext(),
                            TF_OD_API_MODEL_FILE,
                            TF_OD_API_LABELS_FILE,
                            TF_OD_API_INPUT_SIZE,
                            TF_OD_API_IS_QUANTIZED);
        } catch (final IOException e) {
            e.printStackTrace();
            NYLog.e(e, "Exception initializing Detector!");
            ToastUtils.show("Detector could not be initialized");
        }
    }

    private void initCropView() {

        try {
            // Without a photo there is nothing to crop, so the view is left unconfigured.
            if (prctureParam == null) {
                return;
            }

            // Luban's get() compresses synchronously, so it runs off the main thread. Files under
            // roughly 10000 KB are left as they are. The result is handed back to the UI thread
            // because setImageUri touches views. The screen can be left before compression ends,
            // when the fragment has no activity any more, so the thread keeps the activity it was
            // started from.
            final Activity activity = getActivity();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // load and get both use the photo's path; the compressed file goes to the
                        // compress-image directory.
                        File file = Luban.with(activity)
                                .ignoreBy(10000)
                                .setTargetDir(CMDefines.getCompressImagePath(activity).getPath())
                                .load(prctureParam.getPath())
                                .get(prctureParam.getPath());
                        Uri inputUri = Uri.fromFile(file);
                        // Output target for crops: cropAndSaveImage's callback receives this
                        // file's Uri and uploads the file.
                        Uri outputUri = Uri.fromFile(new File(CMDefines.getImagePath(activity), "corptemp.png"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cropViewProduct.getCropImageView().setImageUri(inputUri, outputUri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            // These settings run on the calling thread right after the worker starts, so they
            // apply before the image arrives. Scaling, rotation and gestures are off, so the image
            // stays fixed and only the crop frame moves.
            cropViewProduct.getCropImageView().setMaxScaleMultiplier(10f);

            cropViewProduct.getCropImageView().setScaleEnabled(false);

            cropViewProduct.getCropImageView().setRotateEnabled(false);
            cropViewProduct.getCropImageView().setGestureEnabled(false);

            cropViewProduct.getCropImageView().setTargetAspectRatio(0, 0, 1.2f);
            cropViewProduct.getCropImageView().setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {

                }

                @Override
                public void onScale(float currentScale) {

                }

                @Override
                public void onLoadComplete() {
                    // Fades the crop view to full opacity over 200 ms once the image is loaded.
                    cropViewProduct.animate().alpha(1).setDuration(200).setInterpolator(new AccelerateInterpolator());
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {

                }
            });

            // 自由裁剪模式
            cropViewProduct.getOverlayView().setFreestyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE);

            // Each crop-rectangle update starts a full crop, upload and search, so moving the
            // frame produces a new result list.
            cropViewProduct.setOverlayViewChangeListener(new OverlayViewChangeListener() {
                @Override
                public void postTranslate(float deltaX, float deltaY) {

                }

                @Override
                public void onCropRectUpdated(RectF cropRect) {
                    cropAndSaveImage();
                }
            });

        } catch (UnsupportedOperationException e) {
            // UnsupportedOperationException gets a long toast; any other exception is only
            // printed.
            e.printStackTrace();
            ToastUtils.show("Can't preview this format: ", Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first recognition, or null for a null or empty list, so "most trusted" depends
     * on the order of the list passed in.
     */
    private Detector.Recognition getMostTrusted(List<Detector.Recognition> results) {
        if (results == null || results.isEmpty()) {
            return null;
        }

        return results.get(0);
    }

    /**
     * 导入相似图片到物品
     *
     * @param productInfo
     */
    private void importImageToProduct(CMSimilarProductListItemInfo productInfo) {
        // Runs in two passes when the original photo has no server URL: it uploads the original,
        // stores the returned URL in onSuccess and calls itself again, and that call takes the
        // else branch to do the import.
        if (TextUtils.isEmpty(mOriginalImageSrc)) {

            if (progressHUD != null && !progressHUD.isShowing()) {
                progressHUD.show();
            }

            // The loop keeps the id of the last team whose choose flag is set, and 0 if none is;
            // for teams [A unchosen, B chosen] it yields B's id.
            int teamId = 0;
            CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
            List<CMTeamInfo> teamList = userInfo.getTeamList();
            for (CMTeamInfo obj : teamList) {
                if (obj.isChooseFlag()) {
                    teamId = obj.getTeamId();
                }
            }
            // The extension is everything from the last dot, dot included: "/img/a.jpg" gives
            // ".jpg".
            final String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), prctureParam.getOriginalPath().substring(prctureParam.getOriginalPath().lastIndexOf(".")), "search");

            //上传图片
            CMApiManager.uploadImage(getContext(), prctureParam.getOriginalPath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                // Filled by newBuilder before the upload starts, so the second pass imports the
                // row that was confirmed.
                private CMSimilarProductListItemInfo productInfo;

                @Override
                public void onStart(int messageId) {

                }

                @Override
                public void onProgress(int messageId, long currentSize, long totalSize) {

                }

                @Override
                public void onSpeed(int messageId, long speed) {

                }

                @Override
                public void onSuccess(int messageId, CMStringResponseModel responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }

                    // If the view is gone, it stops before storing the URL, so a later import
                    // uploads again.
                    if (getView() == null) {
                        return;
                    }

                    mOriginalImageSrc = responseData.getData();

                    importImageToProduct(productInfo);
                }


                @Override
                public void onFail(int messageId, int statusCode, String responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }

                    ToastUtils.show("上传图片失败:" + responseData);
                }

                @Override
                public void onCancel(int messageId) {
                    ToastUtils.show("取消了图片上传");
                }

                private UploadListener newBuilder(CMSimilarProductListItemInfo productInfo) {
                    this.productInfo = productInfo;
                    return this;
                }
            }.newBuilder(productInfo));
        } else {
            // Sends the product id and the original photo's URL.
            CMApiManager.importImageToProduct(this, productInfo.getId(), mOriginalImageSrc, new NYResponseListener() {
                private CMSimilarProductListItemInfo productInfo;

                @Override
                public void onSuccess(int messageId, BaseResponseModel data) {
                    ToastUtils.show("导入成功");
                    // This fragment's own subscriber receives it and reloads the list for the
                    // last searched image. The local flag also blocks a second import before that
                    // reload arrives.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH));
                    // Marks the row locally so the duplicate check in the row click handler sees
                    // it at once.
                    if (productInfo != null) {
                        productInfo.setHavaImportImage(true);
                    }
                }

                @Override
                public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                    // Failures only show the server's error message; the row stays importable.
                    ToastUtils.show(error);
                }

                private NYResponseListener newBuilder(CMSimilarProductListItemInfo productInfo) {
                    this.productInfo = productInfo;
                    return this;
                }
            }.newBuilder(productInfo));
        }
    }

    /**
     * 获取图片在基础库中查询的相似物品，并显示
     *
     * @param imageSrc
     */
    private void getProductListOfImage(String imageSrc) {
        // The image URL is kept so that the retry button and the refresh event can repeat the last
        // search.
        this.mImageSrc = imageSrc;
        if (listLoadingView == null) {
            // The loading view is given the adapter, and the API call receives it on every search.
            listLoadingView = new CMListLoadingView(getContext(), adapter);
            listLoadingView.setEmptyHint("未找到相似产品");
            listLoadingView.setOnRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductListOfImage(mImageSrc);
                }
            });
        }

        CMApiManager.getProductListOfImage(this, listLoadingView, imageSrc, new NYResponseListener() {

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // Only the first search opens the sheet, on failure as on success; after that its
                // state is left to the user and the arrow button.
                if (isFirstFind && bottomSheetBehavior != null) {
                    isFirstFind = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }


            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // Results are split at a rate of 60: for rates 85, 60 and 42, the first two go
                // above the header and 42 below. The header row is added even when either part is
                // empty, so an empty response leaves only the header.
                CMSimilarProductListResponseModel responseModel = (CMSimilarProductListResponseModel) data;
                ArrayList<CMSimilarProductListItemInfo> itemInfos = new ArrayList<>();
                ArrayList<CMSimilarProductListItemInfo> highRateInfos = new ArrayList<>();
                ArrayList<CMSimilarProductListItemInfo> lowRateInfos = new ArrayList<>();

                for (CMSimilarProductListItemInfo itemInfo : responseModel.getData()) {
                    if (itemInfo.getRate() >= 60f) {
                        highRateInfos.add(itemInfo);
                    } else {
                        lowRateInfos.add(itemInfo);
                    }
                }

                itemInfos.addAll(highRateInfos);
                itemInfos.add(new CMSimilarProductListItemInfo(true));
                itemInfos.addAll(lowRateInfos);

                // Replaces the whole list, so a repeated search never mixes old and new results.
                adapter.setList(itemInfos);
                if (isFirstFind && bottomSheetBehavior != null) {
                    isFirstFind = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Uploads the cropped file under a team and user based name, then searches with the URL the
     * upload returns.
     */
    private void uploadImageAndFindSimilar(final String filePath) {

        if (progressHUD != null && !progressHUD.isShowing()) {
            progressHUD.show();
        }

        int teamId = 0;
        CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
        List<CMTeamInfo> teamList = userInfo.getTeamList();
        for (CMTeamInfo obj : teamList) {
            if (obj.isChooseFlag()) {
                teamId = obj.getTeamId();
            }
        }
        final String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), filePath.substring(filePath.lastIndexOf(".")), "search");

        //上传图片
        CMApiManager.uploadImage(getContext(), filePath, ossFileName, new UploadListener<CMStringResponseModel, String>() {
            @Override
            public void onStart(int messageId) {

            }

            @Override
            public void onProgress(int messageId, long currentSize, long totalSize) {

            }

            @Override
            public void onSpeed(int messageId, long speed) {

            }

            @Override
            public void onSuccess(int messageId, CMStringResponseModel responseData) {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                }

                // The HUD is dismissed before the view check, so a closed screen leaves no spinner
                // and starts no search.
                if (getView() == null) {
                    return;
                }

                getProductListOfImage(responseData.getData());
            }


            @Override
            public void onFail(int messageId, int statusCode, String responseData) {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                }

                ToastUtils.show("上传图片失败:" + responseData);
            }

            @Override
            public void onCancel(int messageId) {
                ToastUtils.show("取消了图片上传");
            }
        });
    }

    /**
     * Writes the current crop as JPEG at quality 100 to the output Uri set in initCropView. The
     * success callback turns that Uri into a path for upload; on failure the HUD is dismissed and
     * the error text shown.
     */
    protected void cropAndSaveImage() {
        if (progressHUD != null && !progressHUD.isShowing()) {
            progressHUD.show();
        }

        cropViewProduct.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                uploadImageAndFindSimilar(FileUtil.parseUri(getContext(), resultUri));
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                }
                ToastUtils.show(t.getMessage());
            }
        });
    }

    @OnClick({R.id.btnNewAdd, R.id.btnResetShoot, R.id.llDownArrows})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNewAdd:

                // Adding a new product needs POWER_addProduct.
                if (!CMUserInfoConfig.getUserinfo().isExistPower(CMPowerEnum.POWER_addProduct)) {
                    ToastUtils.show("无权限");
                    return;
                }
                try {

                    // Posted before the new camera screen opens.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_CAMERA_FINISH));

                    CMCameraParam cameraParam = new CMCameraParam(true);

                    ArrayList<CMPrctureParam> list = new ArrayList<>();

                    // Compresses synchronously on the calling thread, with the same settings as
                    // initCropView; an IOException shows its message and the screen stays open.
                    File file = Luban.with(getContext())
                            .ignoreBy(10000)
                            .setTargetDir(CMDefines.getCompressImagePath(getContext()).getPath())
                            .load(prctureParam.getPath())
                            .get(prctureParam.getPath());

                    // The compressed path is stored on the same param object, which is passed to
                    // the camera screen as its single picture.
                    prctureParam.setCompressPath(file.getPath());
                    list.add(prctureParam);

                    cameraParam.setProductEditPrictures(list);

                    CMCameraFragment.start(this, cameraParam);

                    // This screen closes after handing the photo on, so a later back press does
                    // not return here.
                    finishActivityAfterTransition();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
                break;
            case R.id.btnResetShoot:
                // Retaking the photo just closes this screen.
                finishActivity();
                break;
            case R.id.llDownArrows:

                // Toggles only between expanded and collapsed; in any other state, such as
                // dragging or settling, a tap does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in initView, so refresh events stop reaching this fragment
        // once its view is destroyed.
        EventBus.getDefault().unregister(this);

        if (this.downArrowsAnimationDrawable != null) {
            this.downArrowsAnimationDrawable.stop();
        }

        // Releases the detector only if initDetector managed to create it.
        if(detector !=null){
            detector.close();
        }
    }
}
