/*
 * Drives a product edit screen that gathers product photos, a label picture, a location picture
 * with a tag point, and attribute values, then uploads any pending images and creates or updates
 * the product. The pictures live in a CMCameraParam that travels to and from the camera screen.
 * setImage rebuilds the edit model's image list, label and location from it, and the photo grid
 * and the OCR keyword views read that model. Attribute, category, supplier, folder and price-unit
 * lists load asynchronously into one attributes adapter. Saving first validates the input. It then
 * starts a worker thread that uploads one missing image per pass, re-enters after each success,
 * and submits synchronously once none remain, posting the result back to the main looper.
 */
package com.dalrora.commoditymanager.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.model.CMProductAttributeInfo;
import com.dalrora.commoditymanager.model.CMProductEditModel;
import com.dalrora.commoditymanager.model.CMProductPictureInfo;
import com.dalrora.commoditymanager.model.CMSupplierInfo;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMCMOcrInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMCategoryListResponseModel;
import com.dalrora.commoditymanager.model.response.CMFolderListResponseModel;
import com.dalrora.commoditymanager.model.response.CMPriceUnitListResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductAttributeResponseModel;
import com.dalrora.commoditymanager.model.response.CMStringResponseModel;
import com.dalrora.commoditymanager.model.response.CMSupplierListResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.camera.CMCameraFragment;
import com.dalrora.commoditymanager.ui.camera.CMCameraParam;
import com.dalrora.commoditymanager.ui.camera.CMPrctruePreviewPopupView;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.product.adapter.CMOcrTagAdapter;
import com.dalrora.commoditymanager.ui.product.adapter.CMProductAttributesAdapter;
import com.dalrora.commoditymanager.ui.product.adapter.CMProductPictureAdapter;
import com.dalrora.commoditymanager.utils.DeviceUtils;
import com.dalrora.commoditymanager.utils.KeyBoardUtil;
import com.dalrora.commoditymanager.utils.MyEditText;
import com.dalrora.commoditymanager.utils.OssUtils;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.RxTextTool;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.commoditymanager.view.GlideEngine;
import com.dalrora.commoditymanager.view.flowlayout.FlowLayout;
import com.dalrora.commoditymanager.view.flowlayout.TagFlowLayout;
import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.commoditymanager.view.nicespinner.NiceSpinner;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.app.LaunchBody;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalvenor.lazy.net.http.upload.UploadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品编辑
 */
public class CMProductEditFragment extends BaseActivityFragment {


    /**
     * Request code passed to openForResult by every start overload, so the launching fragment or
     * activity receives this value in its own onActivityResult when this screen returns.
     */
    public static final int REQUEST_CODE_PRODUCT_EDIT = 105;

    /**
     * Convenience overload for a new product launched from a fragment: no edit model and isUpdate
     * false.
     */
    public static void start(Fragment fragment, CMCameraParam cameraParam) {
        start(fragment, cameraParam, null);
    }

    public static void start(Fragment fragment, CMCameraParam cameraParam, CMProductEditModel productEditModel) {
        start(fragment, false, cameraParam, productEditModel);
    }

    /**
     * Packs the launch arguments under the keys initView reads back: isUpdate, cameraParam and
     * editModel. A null parameter is left out of the bundle, so initView reads null and falls back
     * to a default: productUpdateCameraParam creates a new cameraParam, and initView creates an
     * empty model.
     */
    public static void start(Fragment fragment, boolean isUpdate, CMCameraParam cameraParam, CMProductEditModel productEditModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdate", isUpdate);
        if (cameraParam != null) {
            bundle.putSerializable("cameraParam", cameraParam);
        }
        if (productEditModel != null) {
            bundle.putSerializable("editModel", productEditModel);
        }
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_PRODUCT_EDIT, LaunchBody.LaunchType.SINGLE_TASK, fragment, CMProductEditFragment.class, bundle);
    }

    public static void start(Activity activity, CMCameraParam cameraParam) {
        start(activity, cameraParam, null);
    }

    public static void start(Activity activity, CMCameraParam cameraParam, CMProductEditModel productEditModel) {
        start(activity, false, cameraParam, productEditModel);
    }

    /**
     * Activity counterpart of the fragment overload above, with the same bundle keys and the same
     * request code; only the launching host differs.
     */
    public static void start(Activity activity, boolean isUpdate, CMCameraParam cameraParam, CMProductEditModel productEditModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdate", isUpdate);
        if (cameraParam != null) {
            bundle.putSerializable("cameraParam", cameraParam);
        }
        if (productEditModel != null) {
            bundle.putSerializable("editModel", productEditModel);
        }
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_PRODUCT_EDIT, LaunchBody.LaunchType.SINGLE_TASK, activity, CMProductEditFragment.class, bundle);
    }

    @BindView(R.id.recyclerViewPicture)
    RecyclerView recyclerViewPicture;
    @BindView(R.id.rvProductAttributes)
    RecyclerView rvProductAttributes;
    /**
     * Shows the label picture loaded by setProductTagInfo; taps on its container arrive as
     * cvProductTagPicture in onClick.
     */
    @BindView(R.id.ivProductTagPicture)
    ImageView ivProductTagPicture;

    @BindView(R.id.rlLocation)
    View rlLocation;

    /**
     * Tag chips built from the keyword text by updateTagUI; visible only in chip mode, when
     * btnTagSelect does not read the text-mode label.
     */
    @BindView(R.id.tagProductDescribe)
    TagFlowLayout tagProductDescribe;
    @BindView(R.id.btnChange)
    Button btnChange;
    /**
     * Keyword text filled from OCR. It stays locked except between a tap on btnChange and the next
     * finishComposing callback.
     */
    @BindView(R.id.etKeyWords)
    MyEditText etKeyWords;

    @BindView(R.id.btnCopy)
    Button btnCopy;

    @BindView(R.id.btnNext)
    Button btnNext;

    @BindView(R.id.btnTagSelect)
    Button btnTagSelect;

    /**
     * Product being created or edited. setImage overwrites its image list, label image and
     * location image from cameraParam. The attributes adapter, which is built with this same
     * instance, fills in the name and the other fields.
     */
    private CMProductEditModel editModel;
    /**
     * Holds the picture paths shared with the camera screen. It is handed to CMCameraFragment and
     * replaced by what comes back in onActivityResult or onNewIntent, after which setImage copies
     * it into editModel.
     */
    private CMCameraParam cameraParam;
    /**
     * True when editing an existing product. The title changes and btnNext is hidden. The photo
     * preview offers its cover, replace, delete and save menu, and submit calls updateProductSync
     * instead of createProductSync.
     */
    private boolean isUpdate;
    /**
     * Photo grid adapter; its data is the model's image list plus one trailing add entry, so grid
     * positions index the model's list directly.
     */
    private CMProductPictureAdapter productPictureAdapter;
    /**
     * Attribute rows. This adapter also receives editModel and the lookup lists for categories,
     * suppliers, folders and price units as each request answers.
     */
    private CMProductAttributesAdapter attributesAdapter;

    /**
     * One spinner dialog shared by the cover upload, the label OCR upload and the save chain. Each
     * path creates it on first use and shows it only when it is not already showing, so
     * overlapping paths reuse the same dialog.
     */
    private KProgressHUD progressHUD;

    /**
     * Whether the photo grid is visible. It starts true, so the first tap on ibGoodsPictureHide
     * plays the clockwise rotation and hides the grid.
     */
    private boolean isExpand = true;
    @BindView(R.id.ibGoodsPictureHide)
    ImageButton ibGoodsPictureHide;

    @BindView(R.id.tvPrictureTitle)
    TextView tvPrictureTitle;
    /**
     * Set by saveProduct before the worker thread starts. submit's main-thread runnable reads it
     * later to choose between closing the screen and reopening the camera.
     */
    private int saveType;//0:保存   1:保存并下一步


    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_product_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the screen on while editing; onDestroyView clears the same flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getArguments() != null) {
            isUpdate = getArguments().getBoolean("isUpdate", false);
            cameraParam = (CMCameraParam) getArguments().getSerializable("cameraParam");
            editModel = (CMProductEditModel) getArguments().getSerializable("editModel");
            // An empty model replaces a missing one, so the setup steps below can read editModel's
            // lists and pictures.
            if (editModel == null) {
                editModel = new CMProductEditModel();
            }
        }
        // btnNext exists only for new products; saving through it uses saveType 1, which reopens
        // the camera for the next product.
        if (isUpdate) {
            setTitle("修改详情");
            btnNext.setVisibility(View.GONE);
        } else {
            setTitle("物品编辑");
            btnNext.setVisibility(View.VISIBLE);
        }
        // Order matters here. productUpdateCameraParam first copies the model's existing pictures
        // into cameraParam. setImage, called through setProductUI, then rebuilds the model's image
        // list, label and location from cameraParam; run the other way round, it would replace
        // them with empty or null values. The grid and the attributes are built from the rebuilt
        // model afterwards.
        productUpdateCameraParam();
        setProductUI();
        initProductPictureView();
        initProductAttributes();
        // These four requests run asynchronously and each fills the attributes adapter when its
        // answer arrives, in no fixed order. The category and supplier loaders get false on this
        // first load; they get true after the user adds an entry.
        updateUnitPrice();
        updateFolder();
        updateProductCategory(false);
        updateProductSupplier(false);
        // Shows the label picture, if the rebuilt model has one, and starts its OCR pass.
        setProductTagInfo();

        // When keyword input finishes composing, the field is locked again; btnChange is the way
        // to unlock it for further editing.
        etKeyWords.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {
            @Override
            public void finishComposing() {
                etKeyWords.setEnabled(false);
            }
        });
    }

    /**
     * Handles a new intent delivered to this already open screen. A cameraParam in the intent
     * replaces the current one and refreshes the model, the label and OCR, and then the grid, in
     * the same order as onActivityResult. An intent without one changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // 编辑界面回调
            CMCameraParam camParam = (CMCameraParam) intent.getSerializableExtra("cameraParam");
            if (camParam != null) {
                cameraParam = camParam;
                setImage();
                setProductTagInfo();
                updateProductPrcture();
            }
        }
    }

    /**
     * Picks the rotation from the state before toggling: expanded plays clockwise and collapsed
     * plays anticlockwise. setFillAfter keeps the arrow at its final angle after the animation,
     * and the grid visibility then follows the new isExpand value.
     */
    private void setImageShowHide() {
        Animation animation;
        if (isExpand) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_clockwise);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_anticlockwise);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        ibGoodsPictureHide.startAnimation(animation);

        isExpand = !isExpand;
        if (isExpand) {
            recyclerViewPicture.setVisibility(View.VISIBLE);
        } else {
            recyclerViewPicture.setVisibility(View.GONE);
        }
    }

    private void setProductUI() {
        setImage();
    }

    //更新物品拍摄的照片
    private void productUpdateCameraParam() {
        // Converts the model's stored pictures, which carry server URLs in imageSrc, into camera
        // picture params, so the camera screen and setImage work from one list. Entries whose
        // isNotPicture is true, or whose imageSrc is empty, are skipped. A new cameraParam is
        // created when none was passed, and each copied product picture also sets the original
        // flag on cameraParam.
        if (cameraParam == null) {
            cameraParam = new CMCameraParam(true, 1);
        }
        if (editModel.getImageList() != null && !editModel.getImageList().isEmpty()) {
            if (cameraParam.getProductEditPrictures() == null) {
                cameraParam.setProductEditPrictures(new ArrayList<>());
            }
            // Existing product pictures are appended after any pictures the incoming cameraParam
            // already holds, so both sets end up in the grid.
            for (CMProductPictureInfo productPictureInfo : editModel.getImageList()) {
                if (!productPictureInfo.isNotPicture() && !TextUtils.isEmpty(productPictureInfo.getImageSrc())) {
                    CMPrctureParam prctureParam = new CMPrctureParam();
                    prctureParam.setPath(productPictureInfo.getImageSrc());
                    prctureParam.setWidth(productPictureInfo.getWidth());
                    prctureParam.setSize(productPictureInfo.getSize());
                    prctureParam.setHeight(productPictureInfo.getHeight());
                    cameraParam.setOriginal(true);
                    cameraParam.getProductEditPrictures().add(prctureParam);
                }
            }
        }
        if (editModel.getLabelImage() != null && !TextUtils.isEmpty(editModel.getLabelImage().getImageSrc())) {
            // The URL is also the original path, which the tag and location screens open when the
            // camera offers the last picture again.
            CMPrctureParam prctureParam = new CMPrctureParam(editModel.getLabelImage().getImageSrc());
            prctureParam.setWidth(editModel.getLabelImage().getWidth());
            prctureParam.setSize(editModel.getLabelImage().getSize());
            prctureParam.setHeight(editModel.getLabelImage().getHeight());
            cameraParam.setProductTagPricture(prctureParam);
        }

        // The location picture is marked as having a tag. Its stored location string, which
        // setImage writes as x and y joined by a comma, is split back into tag coordinates:
        // "120,340" gives tagViewX 120 and tagViewY 340. With an empty location string the
        // coordinates are not set here.
        if (editModel.getLocationImage() != null && !TextUtils.isEmpty(editModel.getLocationImage().getImageSrc())) {
            CMPrctureParam prctureParam = new CMPrctureParam(editModel.getLocationImage().getImageSrc());
            prctureParam.setWidth(editModel.getLocationImage().getWidth());
            prctureParam.setSize(editModel.getLocationImage().getSize());
            prctureParam.setHeight(editModel.getLocationImage().getHeight());
            prctureParam.setHaveTag(true);
            if (!TextUtils.isEmpty(editModel.getLocationImage().getLocation())) {
                String[] xyString = editModel.getLocationImage().getLocation().split(",");
                prctureParam.setTagViewX(StringUtils.toInt(xyString[0]));
                prctureParam.setTagViewY(StringUtils.toInt(xyString[1]));
            }

            cameraParam.setProductLocationPricture(prctureParam);
        }
    }

    /**
     * Rebuilds the model's picture fields from cameraParam, the reverse of
     * productUpdateCameraParam. Each product picture becomes a new CMProductPictureInfo built from
     * its path, with width, height and size copied over, and the label and location pictures are
     * wrapped the same way. A field whose source is missing in cameraParam is set to null, so
     * after this call the model's pictures follow cameraParam.
     */
    private void setImage() {
        if (cameraParam != null && !cameraParam.getProductEditPrictures().isEmpty()) {
            ArrayList<CMProductPictureInfo> pictureInfos = new ArrayList<>();
            for (CMPrctureParam prctureParam : cameraParam.getProductEditPrictures()) {
                CMProductPictureInfo pictureInfo = new CMProductPictureInfo(prctureParam.getPath());
                pictureInfo.setWidth(prctureParam.getWidth());
                pictureInfo.setHeight(prctureParam.getHeight());
                pictureInfo.setSize(prctureParam.getSize());
                pictureInfos.add(pictureInfo);
            }
            editModel.setImageList(pictureInfos);
        } else {
            editModel.setImageList(null);
        }

        if (cameraParam != null && cameraParam.getProductTagPricture() != null) {
            CMProductPictureInfo pictureInfo = new CMProductPictureInfo(cameraParam.getProductTagPricture());
            pictureInfo.setWidth(cameraParam.getProductTagPricture().getWidth());
            pictureInfo.setHeight(cameraParam.getProductTagPricture().getHeight());
            pictureInfo.setSize(cameraParam.getProductTagPricture().getSize());
            editModel.setLabelImage(pictureInfo);
        } else {
            editModel.setLabelImage(null);
        }

        if (cameraParam != null && cameraParam.getProductLocationPricture() != null) {
            CMProductPictureInfo pictureInfo = new CMProductPictureInfo(cameraParam.getProductLocationPricture());
            pictureInfo.setWidth(cameraParam.getProductLocationPricture().getWidth());
            pictureInfo.setHeight(cameraParam.getProductLocationPricture().getHeight());
            pictureInfo.setSize(cameraParam.getProductLocationPricture().getSize());
            // Stores the tag point as "x,y", the format productUpdateCameraParam parses back; a
            // tag at 120 and 340 gives "120,340".
            pictureInfo.setLocation(cameraParam.getProductLocationPricture().getTagViewX() + "," + cameraParam.getProductLocationPricture().getTagViewY());
            editModel.setLocationImage(pictureInfo);

        } else {
            editModel.setLocationImage(null);
        }
    }

    /**
     * Sets up the two-column photo grid. The delete button removes a photo only after
     * confirmation. Tapping the trailing add entry opens the camera for product photos, and
     * tapping a photo opens a preview of all real photos.
     */
    private void initProductPictureView() {
        productPictureAdapter = new CMProductPictureAdapter(getContext());
        recyclerViewPicture.setAdapter(productPictureAdapter);
        recyclerViewPicture.setLayoutManager(new GridLayoutManager(getContext(), 2));
        updateProductPrcture();
        productPictureAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ibDetele) {
                    CMCustomDialog.show(CMProductEditFragment.this, null, "您确认删除照片吗?", null, new CMCustomDialog.OnDialogClickListener() {
                        @Override
                        public void onPositive(CMCustomDialog dialogFragment) {
                            dialogFragment.dismissAllowingStateLoss();
                            removeProductPrcture(position);
                        }

                        @Override
                        public void onNegative(CMCustomDialog dialogFragment) {

                        }
                    });
                }
            }
        });
        productPictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // An item whose isNotPicture is true is the add entry that updateProductPrcture
                // appends last.
                CMProductPictureInfo pictureInfo = productPictureAdapter.getItem(position);
                if (pictureInfo.isNotPicture()) {
                    if (cameraParam == null) {
                        cameraParam = new CMCameraParam(true);
                    }
                    // Type 1 opens the camera for product photos; the tag picture uses 0 and the
                    // location picture uses 2. All three launches set setShowDialogOfExit(false)
                    // first.
                    cameraParam.setShowDialogOfExit(false);
                    cameraParam.setType(1);
                    CMCameraFragment.start(CMProductEditFragment.this, cameraParam);
                } else {
                    // The preview list leaves out the add entry. Because that entry is always last
                    // in the grid, an adapter position still indexes the same picture in this
                    // list; for example, position 2 of four grid items is the third photo.
                    ArrayList<CMPrctureParam> prctureParams = new ArrayList<>();
                    for (CMProductPictureInfo picture : productPictureAdapter.getData()) {
                        if (picture.isNotPicture()) {
                            continue;
                        }
                        prctureParams.add(new CMPrctureParam(picture));
                    }
                    // The preview shows the action menu only when an existing product is being
                    // edited; a new product gets a plain preview.
                    if (isUpdate) {
                        CMPrctruePreviewPopupView.newInstantiate(getContext(), true, view.findViewById(R.id.ivProductPicture), position, prctureParams).setOnMoreSelectListener(new CMPrctruePreviewPopupView.OnMoreSelectListener() {
                            @Override
                            public void onSelect(CMPrctruePreviewPopupView popupView, int picturePosition, int position, String text) {
                                // position is the menu entry: 0 sets the cover, 1 replaces, 2
                                // deletes, 3 saves. picturePosition is the picture index.
                                if (position == 0) {
                                    setProductCover(picturePosition);
                                } else if (position == 1) {
                                    replaceProductImage(popupView, picturePosition);
                                } else if (position == 2) {
                                    popupView.dismiss();
                                    removeProductPrcture(picturePosition);
                                } else if (position == 3) {
                                    popupView.save();
                                }
                            }
                        }).show();
                    } else {
                        CMPrctruePreviewPopupView.newInstantiate(getContext(), view.findViewById(R.id.ivProductPicture), position, prctureParams).show();
                    }

                }
            }
        });
    }

    //设置封面
    private void setProductCover(int position) {
        // Sets the picture at position as the product's cover. A picture still lacking imageSrc,
        // such as one just replaced from the gallery, is uploaded first. The upload's onSuccess
        // stores the URL on the grid item and on the model's entry, then calls this method again,
        // which now takes the else branch and sends the URL to the server. Replacing photo 2 and
        // then choosing it as cover therefore uploads it first and then sets it.
        CMProductPictureInfo pictureInfo = productPictureAdapter.getItem(position);
        if (TextUtils.isEmpty(pictureInfo.getImageSrc())) {
            if (progressHUD == null) {
                progressHUD = KProgressHUD.create(getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
            }
            if (!progressHUD.isShowing()) {
                progressHUD.show();
            }
            // Uses the team of the last entry in the user's team list whose choose flag is set, or
            // 0 when no flag is set. The same lookup runs before every upload in this class.
            int teamId = 0;
            CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
            List<CMTeamInfo> teamInfos = userInfo.getTeamList();
            for (CMTeamInfo obj : teamInfos) {
                if (obj.isChooseFlag()) {
                    teamId = obj.getTeamId();
                }
            }
            // Builds the remote file name from the team, the user id, and the extension taken from
            // the last dot of the local path onward; "/sdcard/DCIM/a.jpg" contributes ".jpg".
            String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), (pictureInfo.getFilePath().substring(pictureInfo.getFilePath().lastIndexOf("."))), "p");
            CMApiManager.uploadImage(getContext(), pictureInfo.getFilePath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                // Holds the picture position for onSuccess. newBuilder sets it while the listener
                // is constructed, before uploadImage is called, so the value is ready whenever a
                // callback arrives.
                private int position;

                @Override
                public void onStart(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.setLabel("图片上传中");
                    }
                }

                @Override
                public void onProgress(int messageId, long bytesRead, long bytesTotal) {

                }

                @Override
                public void onSpeed(int messageId, long speed) {

                }

                @Override
                public void onSuccess(int messageId, CMStringResponseModel responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    // Both the grid item and the model's list entry at this index get the URL. The
                    // grid mirrors the model's list plus the trailing add entry, so the indexes
                    // line up.
                    CMProductPictureInfo pictureInfo = productPictureAdapter.getItem(position);
                    pictureInfo.setImageSrc(responseData.getData());
                    editModel.getImageList().get(position).setImageSrc(responseData.getData());
                    setProductCover(position);
                }

                @Override
                public void onFail(int messageId, int statusCode, String responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("上传图片失败");
                }

                @Override
                public void onCancel(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("提交取消");
                }

                private UploadListener newBuilder(int position) {
                    this.position = position;
                    return this;
                }


            }.newBuilder(position));
        } else {
            // The picture already has a URL, so only the cover request is sent; success and
            // failure are each reported as a toast.
            CMApiManager.setProductCover(this, editModel.getId(), pictureInfo.getImageSrc(), new NYResponseListener() {
                @Override
                public void onSuccess(int messageId, BaseResponseModel data) {
                    ToastUtils.show("设置成功");
                }

                @Override
                public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                    ToastUtils.show(error);
                }
            });
        }
    }

    //修改照片
    private void replaceProductImage(CMPrctruePreviewPopupView popupView, int position) {
        // Lets the user pick one gallery image to replace the picture at position. The picked
        // file's real path, size, width and height replace the old values, and imageSrc is
        // cleared. The preview popup is then handed the refreshed list and closed.
        PictureSelectorUIStyle uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        uiStyle.picture_switchSelectNumberStyle = true;
        uiStyle.picture_switchSelectTotalStyle = true;
        uiStyle.isNewSelectStyle = true;
        uiStyle.picture_check_style = R.drawable.picture_checkbox_num_selector;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll() 、图片.ofImage() 、视频.ofVideo() 、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_white_style)
                .setPictureUIStyle(uiStyle)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isWeChatStyle(false)
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(false)
                .maxSelectNum(9)// 最大图片选择数量 int
                .isReturnEmpty(false)// 是否可以点击空
                .isPreviewImage(false)
                .isOriginalImageControl(false)// 是否支持原图
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofCustomWindowAnimationStyle(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty or null selection leaves the picture untouched.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        LocalMedia localMedia = result.get(0);
                        CMProductPictureInfo pictureInfo = productPictureAdapter.getItem(position);
                        // Clearing imageSrc marks the picture as not uploaded, so the next save,
                        // or a cover request, uploads the new file first.
                        pictureInfo.setImageSrc(null);
                        pictureInfo.setFilePath(localMedia.getRealPath());
                        pictureInfo.setSize(localMedia.getSize());
                        pictureInfo.setWidth(localMedia.getWidth());
                        pictureInfo.setHeight(localMedia.getHeight());
                        productPictureAdapter.setData(position, pictureInfo);
                        // Rebuilds the preview list from the grid, leaving out the add entry, so
                        // the popup holds the replacement.
                        ArrayList<Object> prctureParams = new ArrayList<>();
                        for (CMProductPictureInfo picture : productPictureAdapter.getData()) {
                            if (!picture.isNotPicture()) {
                                prctureParams.add(new CMPrctureParam(picture));
                            }
                        }
                        popupView.setImageUrls(prctureParams);
                        popupView.dismiss();
                        ToastUtils.show("替换成功");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    //刷新产品拍摄的照片
    private void updateProductPrcture() {
        // Refills the grid from the model's image list plus one trailing item built with true,
        // which serves as the add entry, and refreshes the title count. It returns early while the
        // adapter does not exist yet. The count leaves out the trailing item: three photos make
        // four grid items and the title shows (3).
        if (productPictureAdapter == null) {
            return;
        }

        List<CMProductPictureInfo> list = new ArrayList<>();
        if (editModel != null && editModel.getImageList() != null && !editModel.getImageList().isEmpty()) {
            list.addAll(editModel.getImageList());
        }
        list.add(new CMProductPictureInfo(true));
        productPictureAdapter.setList(list);
        RxTextTool.getBuilder("照片拍摄")
                .append("(")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(String.valueOf(productPictureAdapter.getItemCount() - 1))
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(")")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .into(tvPrictureTitle);

    }

    //删除拍摄的照片
    private void removeProductPrcture(int position) {
        // Removes the photo at position from cameraParam, from the grid and from the model. In
        // cameraParam it drops only the first camera picture whose path, or whose compress path,
        // equals the photo's image path, skipping null entries. The grid and the model hold
        // separate lists, so both removals are needed, and both use the same index because the
        // grid is the model's list plus the add entry.
        CMProductPictureInfo pictureInfo = editModel.getImageList().get(position);
        if (cameraParam != null && cameraParam.getProductEditPrictures() != null && !cameraParam.getProductEditPrictures().isEmpty()) {
            Iterator<CMPrctureParam> iterator = cameraParam.getProductEditPrictures().iterator();
            while (iterator.hasNext()) {
                CMPrctureParam prctureParam = iterator.next();
                if (prctureParam == null) {
                    continue;
                }
                if (prctureParam.getPath().equals(pictureInfo.getImagePath()) || pictureInfo.getImagePath().equals(prctureParam.getCompressPath())) {
                    iterator.remove();
                    break;
                }
            }
        }
        productPictureAdapter.removeAt(position);
        editModel.getImageList().remove(position);
        RxTextTool.getBuilder("照片拍摄")
                .append("(")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(String.valueOf(productPictureAdapter.getItemCount() - 1))
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(")")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .into(tvPrictureTitle);
        // The reduced cameraParam becomes the activity result, so the screen that opened this one
        // receives the updated picture list.
        Intent intent = new Intent();
        intent.putExtra("cameraParam", cameraParam);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Builds the attribute rows, whose adapter reads and writes editModel. Child clicks add a
     * category or supplier, or warn when a spinner is empty. The attribute config is then
     * requested and shown through updateProductAttributesUI.
     */
    private void initProductAttributes() {
        attributesAdapter = new CMProductAttributesAdapter(isUpdate, editModel);
        rvProductAttributes.setAdapter(attributesAdapter);
        rvProductAttributes.setLayoutManager(new LinearLayoutManager(getContext()));
        attributesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.btnClassifyAdd:
                        CMCustomDialog.show(CMProductEditFragment.this, "新建分类信息", null, "请输入分类信息", new CMCustomDialog.OnDialogClickListener() {
                            @Override
                            public void onPositive(CMCustomDialog dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                                // A name equal to one already listed is rejected before any
                                // request is sent. String.equals makes the check exact, so names
                                // that differ only in case or spacing get through.
                                List<CMCategoryInfo> categoryInfos = attributesAdapter.getCategoryInfos();
                                if (categoryInfos != null && !categoryInfos.isEmpty()) {
                                    for (CMCategoryInfo categoryInfo : categoryInfos) {
                                        if (categoryInfo.getName().equals(dialogFragment.getEditTextContent())) {
                                            ToastUtils.show("类型名称已存在");
                                            return;
                                        }
                                    }
                                }
                                CMApiManager.addProductCategory(CMProductEditFragment.this, dialogFragment.getEditTextContent(), new NYResponseListener() {

                                    @Override
                                    public void onSuccess(int messageId, BaseResponseModel data) {
                                        // Reloads the categories with true, the value used after a
                                        // user adds one. A failed add shows nothing.
                                        updateProductCategory(true);
                                    }

                                    @Override
                                    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

                                    }
                                });
                            }

                            @Override
                            public void onNegative(CMCustomDialog dialogFragment) {

                            }
                        });
                        break;
                    case R.id.btnSupplierAdd:
                        CMCustomDialog.show(CMProductEditFragment.this, "新建供应商", null, "请输入供应商信息", new CMCustomDialog.OnDialogClickListener() {
                            @Override
                            public void onPositive(CMCustomDialog dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                                List<CMSupplierInfo> supplierInfos = attributesAdapter.getSupplierInfos();
                                if (supplierInfos != null && !supplierInfos.isEmpty()) {
                                    for (CMSupplierInfo supplierInfo : supplierInfos) {
                                        if (supplierInfo.getName().equals(dialogFragment.getEditTextContent())) {
                                            ToastUtils.show("供应商名称已存在");
                                            return;
                                        }
                                    }
                                }
                                // The 2 is the same argument that updateProductSupplier passes to
                                // getSupplierList.
                                CMApiManager.addSupplier(CMProductEditFragment.this, dialogFragment.getEditTextContent(), 2, new NYResponseListener() {
                                    @Override
                                    public void onSuccess(int messageId, BaseResponseModel data) {
                                        updateProductSupplier(true);
                                    }

                                    @Override
                                    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

                                    }
                                });
                            }

                            @Override
                            public void onNegative(CMCustomDialog dialogFragment) {

                            }
                        });
                        break;
                    case R.id.spinnerCategory:
                        NiceSpinner spinnerCategory = (NiceSpinner) view;
                        // Spinner taps only warn when the spinner has no entries, telling the user
                        // to add one first.
                        if (spinnerCategory.getCount() <= 0) {
                            ToastUtils.show("暂无分类，请新增分类");
                        }
                        break;
                    case R.id.spinnerSupplier:
                        NiceSpinner spinnerSupplier = (NiceSpinner) view;
                        if (spinnerSupplier.getCount() <= 0) {
                            ToastUtils.show("暂无供应商，请新增供应商");
                        }
                        break;
                    case R.id.spinnerUnitPrice:
                        NiceSpinner spinnerUnitPrice = (NiceSpinner) view;
                        if (spinnerUnitPrice.getCount() <= 0) {
                            ToastUtils.show("暂无金额单位，请新增金额单位");
                        }
                        break;
                }
            }
        });
        CMApiManager.getProductAttributes(this, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMProductAttributeResponseModel responseModel = (CMProductAttributeResponseModel) data;
                updateProductAttributesUI(responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // If the attribute config cannot be loaded, a single product-name field is shown
                // so the required name can still be entered. saveProduct rejects an empty name.
                CMProductAttributeResponseModel.CMProductAttributeModel attributeModel = new CMProductAttributeResponseModel.CMProductAttributeModel();
                ArrayList<CMProductAttributeInfo> fieldConfigList = new ArrayList<>();
                CMProductAttributeInfo attributeInfo = new CMProductAttributeInfo();
                attributeInfo.setCode("productName");
                attributeInfo.setHasRoleFlag(true);
                attributeInfo.setId(1);
                attributeInfo.setName("物品名称");
                attributeInfo.setSort(1);
                attributeInfo.setType(1);
                fieldConfigList.add(attributeInfo);
                attributeModel.setFieldConfigList(fieldConfigList);
                updateProductAttributesUI(attributeModel);

            }
        });
    }

    /**
     * Builds the row list with the fixed fields first and the custom parameters after them. For
     * each configured parameter, a saved param in the model with the same title supplies its
     * value, type and data; for example, config "Color" and a saved Color of red make the Color
     * row show red. A saved param whose title is not configured is not shown, and when several
     * saved params share a title the last one wins.
     */
    private void updateProductAttributesUI(CMProductAttributeResponseModel.CMProductAttributeModel attributeModel) {

        List<CMProductAttributeInfo> attributeInfos = new ArrayList<>();
        attributeInfos.addAll(attributeModel.getFieldConfigList());
        ArrayList<CMProductAttributeInfo> paramConfigList = attributeModel.getParamConfigList();
        if (paramConfigList != null && !paramConfigList.isEmpty()) {
            if (editModel.getParamList() != null && !editModel.getParamList().isEmpty()) {
                for (int i = 0; i < paramConfigList.size(); i++) {
                    for (int j = 0; j < editModel.getParamList().size(); j++) {
                        if (paramConfigList.get(i).getParamTitle().equals(editModel.getParamList().get(j).getParamTitle())) {
                            paramConfigList.get(i).setParamValue(editModel.getParamList().get(j).getParamValue());
                            paramConfigList.get(i).setParamType(editModel.getParamList().get(j).getParamType());
                            paramConfigList.get(i).setParamData(editModel.getParamList().get(j).getParamData());
                        }
                    }
                }
            }
            attributeInfos.addAll(paramConfigList);
        }
        attributesAdapter.setList(attributeInfos);
    }

    /**
     * Loads price units into the adapter. On failure the adapter is not called, so its unit list
     * stays as it was.
     */
    private void updateUnitPrice() {
        CMApiManager.getPriceUnits(this, new NYResponseListener() {

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMPriceUnitListResponseModel responseModel = (CMPriceUnitListResponseModel) data;
                attributesAdapter.setPriceUnits(responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

            }
        });
    }

    /**
     * Loads folders into the adapter with true as the first argument; failures are ignored.
     */
    private void updateFolder() {
        CMApiManager.getFolder(this, new NYResponseListener() {

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMFolderListResponseModel responseModel = (CMFolderListResponseModel) data;
                attributesAdapter.setFolderInfos(true, responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

            }
        });
    }

    /**
     * Loads categories. isAutomatic is false on the first load and true after a new category was
     * added, and the adapter receives the flag together with the list.
     */
    private void updateProductCategory(boolean isAutomatic) {
        CMApiManager.getProductCategoryList(this, new NYResponseListener() {
            private boolean isAutomatic;

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMCategoryListResponseModel responseModel = (CMCategoryListResponseModel) data;
                attributesAdapter.setCategoryInfos(isAutomatic, responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // Only status "449" produces a toast; any other failure is silent.
                if ("449".equals(statusCode)) {
                    ToastUtils.show("暂无分类,请新建分类");
                }
            }

            // Stores the flag on the listener. It runs while the argument is evaluated, before
            // getProductCategoryList is called, so onSuccess reads the value this call was made
            // with.
            public NYResponseListener newBuilder(boolean isAutomatic) {
                this.isAutomatic = isAutomatic;
                return this;
            }
        }.newBuilder(isAutomatic));
    }

    /**
     * Loads suppliers with the same flag rules as updateProductCategory: false on first load, true
     * after an add. Only status "449" produces a toast.
     */
    private void updateProductSupplier(boolean isAutomatic) {
        CMApiManager.getSupplierList(this, 2, new NYResponseListener() {
            private boolean isAutomatic;

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMSupplierListResponseModel responseModel = (CMSupplierListResponseModel) data;
                attributesAdapter.setSupplierInfos(isAutomatic, responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                if ("449".equals(statusCode)) {
                    ToastUtils.show("暂无供应商,请新建供应商");
                }
            }

            public NYResponseListener newBuilder(boolean isAutomatic) {
                this.isAutomatic = isAutomatic;
                return this;
            }
        }.newBuilder(isAutomatic));
    }

    //设置ocr标签详情
    private void setProductTagInfo() {
        // Shows the label picture when the model has one and starts its OCR pass; otherwise the
        // image view is hidden. Glide skips both its disk and memory caches here, so each call
        // loads the file again instead of reusing an earlier bitmap.
        if (editModel == null || editModel.getLabelImage() == null) {
            ivProductTagPicture.setVisibility(View.GONE);
        } else {
            ivProductTagPicture.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(editModel.getLabelImage().getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(ivProductTagPicture);
            updateTagImage(editModel.getLabelImage());
        }
    }

    //解析标签的文字内容
    private void updateTagImage(CMProductPictureInfo pictureInfo) {
        // Gets OCR keywords for the label picture. With a local file path, it uploads the file,
        // stores the returned URL in the label's imageSrc, and runs OCR on that URL. Without one,
        // it runs OCR on the existing imageSrc. Because the URL is stored, the save chain later
        // finds the label already uploaded and skips it. A failed upload only shows a toast, and
        // no OCR runs.
        if (pictureInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(pictureInfo.getFilePath())) {
            if (progressHUD == null) {
                progressHUD = KProgressHUD.create(getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
            }
            if (!progressHUD.isShowing()) {
                progressHUD.show();
            }
            int teamId = 0;
            CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
            List<CMTeamInfo> teamInfos = userInfo.getTeamList();
            for (CMTeamInfo obj : teamInfos) {
                if (obj.isChooseFlag()) {
                    teamId = obj.getTeamId();
                }
            }
            String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), (pictureInfo.getFilePath().substring(pictureInfo.getFilePath().lastIndexOf("."))), "p");
            CMApiManager.uploadImage(getContext(), pictureInfo.getFilePath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                // The label picture this upload belongs to, set through newBuilder before
                // uploadImage is called.
                private CMProductPictureInfo pictureInfo;

                @Override
                public void onStart(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.setLabel("图片上传中");
                    }
                }

                @Override
                public void onProgress(int messageId, long bytesRead, long bytesTotal) {

                }

                @Override
                public void onSpeed(int messageId, long speed) {

                }

                @Override
                public void onSuccess(int messageId, CMStringResponseModel responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    pictureInfo.setImageSrc(responseData.getData());
                    getOcrInfoOfImage(responseData.getData());
                }

                @Override
                public void onFail(int messageId, int statusCode, String responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("上传图片失败");
                }

                @Override
                public void onCancel(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("提交取消");
                }

                private UploadListener newBuilder(CMProductPictureInfo pictureInfo) {
                    this.pictureInfo = pictureInfo;
                    return this;
                }


            }.newBuilder(pictureInfo));
        } else {
            getOcrInfoOfImage(pictureInfo.getImageSrc());
        }
    }

    //获取图片的ocr解析结果
    private void getOcrInfoOfImage(String imageUrl) {
        // Requests OCR for the image URL. When keywords come back, they are joined with a space
        // after each one, so ["cotton", "red"] becomes "cotton red ". The text goes into the
        // keyword field, the view switches to text mode with btnTagSelect showing the text-mode
        // label, and updateTagUI prepares the chips. A null keyword list or a failed request
        // leaves the views unchanged.
        CMApiManager.getOcrInfoOfImage(this, imageUrl, new NYResponseListener() {

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMCMOcrInfoResponseModel responseModel = (CMCMOcrInfoResponseModel) data;

                if (responseModel.getData().getKeywordList() == null) {
                    return;
                }
                StringBuffer string = new StringBuffer();
                for (String keyWords : responseModel.getData().getKeywordList()) {
                    string.append(keyWords).append(" ");
                }
                etKeyWords.setText(string.toString());
                etKeyWords.setVisibility(View.VISIBLE);
                tagProductDescribe.setVisibility(View.GONE);
                btnTagSelect.setText("关键词选择");
                btnChange.setVisibility(View.VISIBLE);
                updateTagUI(string.toString());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

            }
        });
    }

    /**
     * Stores the keyword text on the label picture and rebuilds the chips by splitting on single
     * spaces. Java's split drops trailing empty strings, so "cotton red " gives two chips, while a
     * double space in the middle yields an empty chip. Empty text returns before anything changes.
     * The click listener returns false for every tag.
     */
    private void updateTagUI(String keyWords) {
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        editModel.getLabelImage().setLabel(keyWords);
        String[] keyWordsList = keyWords.split(" ");
        CMOcrTagAdapter tagAdapter = new CMOcrTagAdapter(getContext(), Arrays.asList(keyWordsList));
        tagProductDescribe.setAdapter(tagAdapter);
        tagProductDescribe.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
    }

    /**
     * The text of btnTagSelect doubles as the mode flag. While it reads the text-mode label, the
     * keyword field is shown; otherwise the tag chips are shown.
     */
    @OnClick({R.id.btnChange, R.id.btnCopy, R.id.btnTagSelect})
    public void onTagClick(View view) {
        switch (view.getId()) {
            case R.id.btnChange:
                // Unlocks the keyword field and opens the keyboard; the finishComposing listener
                // set in initView locks it again.
                etKeyWords.setEnabled(true);
                KeyBoardUtil.showSoftInputFromWindow(getActivity(), etKeyWords);
                break;
            case R.id.btnCopy:
                // In text mode, a non-empty field is copied as it is. Otherwise the selected chips
                // are joined with no separator, in the order getSelectedList yields them; with
                // chips a, b and c and indexes 0 and 2 yielded in that order, the clipboard gets
                // "ac". With nothing selected, nothing is copied.
                if (btnTagSelect.getText().equals("关键词选择") && !TextUtils.isEmpty(etKeyWords.getText().toString())) {
                    DeviceUtils.copy(getContext(), etKeyWords.getText().toString());
                    ToastUtils.show("复制成功");
                } else {
                    if (tagProductDescribe.getSelectedList() == null || tagProductDescribe.getSelectedList().isEmpty()) {
                        return;
                    }
                    StringBuffer strings = new StringBuffer();
                    List<String> list = tagProductDescribe.getAdapter().getTagData();
                    for (Integer selectIndex : tagProductDescribe.getSelectedList()) {
                        strings.append(list.get(selectIndex));
                    }
                    DeviceUtils.copy(getContext(), strings.toString());
                    ToastUtils.show("复制成功");
                }
                break;
            case R.id.btnTagSelect:
                // Switching to chip mode hides the keyboard and rebuilds the chips from the
                // field's current text, so edits made in text mode appear as chips. Switching back
                // only swaps visibility and keeps the field's text.
                if (btnTagSelect.getText().equals("关键词选择")) {
                    btnTagSelect.setText("取消选择");
                    etKeyWords.setVisibility(View.GONE);
                    tagProductDescribe.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.GONE);

                    KeyBoardUtil.hideSoftInput(getContext(), etKeyWords.getWindowToken());
                    updateTagUI(etKeyWords.getText().toString());
                } else {
                    btnTagSelect.setText("关键词选择");

                    etKeyWords.setVisibility(View.VISIBLE);
                    tagProductDescribe.setVisibility(View.GONE);
                    btnChange.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnSave, R.id.btnNext, R.id.cvProductTagPicture, R.id.rlLocation, R.id.ibGoodsPictureHide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibGoodsPictureHide:
                setImageShowHide();
                break;
            case R.id.btnCancel:
                // Cancel and the back key show the same prompt, worded for create or for update,
                // and close only on the positive button.
                String hintContent = "您确定退出编辑，并删除此次编辑记录吗？";
                if (isUpdate) {
                    hintContent = "您当前修改物品未保存，确认要取消吗？";
                }
                CMCustomDialog.show(this, null, hintContent, null, new CMCustomDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        finishActivity();
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {

                    }
                });
                break;
            case R.id.btnSave:
                // Editing asks for confirmation before saving, while creating saves straight away;
                // both save with type 0.
                if (isUpdate) {
                    CMCustomDialog.show(this, null, "确认修改物品并保存吗?", null, new CMCustomDialog.OnDialogClickListener() {
                        @Override
                        public void onPositive(CMCustomDialog dialogFragment) {
                            dialogFragment.dismissAllowingStateLoss();
                            saveProduct(0);
                        }

                        @Override
                        public void onNegative(CMCustomDialog dialogFragment) {

                        }
                    });
                } else {
                    saveProduct(0);
                }
                break;

            case R.id.cvProductTagPicture:
                // With a label picture present, the tap opens a single-image preview without an
                // indicator. Without one, it opens the camera in label mode, type 0.
                if (editModel.getLabelImage() != null) {
                    ArrayList<CMPrctureParam> prctureParams = new ArrayList<>();
                    prctureParams.add(new CMPrctureParam(editModel.getLabelImage()));
                    CMPrctruePreviewPopupView.newInstantiate(getContext(), ivProductTagPicture, 0, prctureParams).isShowIndicator(false).show();
                } else {
                    if (cameraParam == null) {
                        cameraParam = new CMCameraParam(true);
                    }
                    cameraParam.setType(0);
                    cameraParam.setShowDialogOfExit(false);
                    CMCameraFragment.start(CMProductEditFragment.this, cameraParam);
                }
                break;
            case R.id.rlLocation:
                // With a location picture present, the tap opens the location confirm screen for
                // it. Without one, the camera opens in location mode, type 2.
                if (editModel.getLocationImage() != null) {
                    CMProductLocationPictureConfirmFragment.start(this, new CMPrctureParam(editModel.getLocationImage()), true);
                } else {
                    if (cameraParam == null) {
                        cameraParam = new CMCameraParam(true);
                    }
                    cameraParam.setType(2);
                    cameraParam.setShowDialogOfExit(false);
                    CMCameraFragment.start(CMProductEditFragment.this, cameraParam);
                }
                break;
            // Save and continue: type 1 makes submit reopen the camera after success. This button
            // is hidden when editing.
            case R.id.btnNext:
                saveProduct(1);
                break;
        }
    }

    /**
     * Validates and starts the save. At least one photo and a product name are required, and each
     * check fails with a toast before the spinner appears. Attribute rows of the two custom
     * parameter item types with a non-empty name are copied into the model's param list, each
     * getting its name as paramTitle. The upload and submit chain then runs on a new thread,
     * because submit calls the blocking create and update requests.
     */
    private void saveProduct(int type) {
        saveType = type;
        if (editModel.getImageList() == null || editModel.getImageList().isEmpty()) {
            ToastUtils.show("请拍摄产品图片");
            return;
        }
        if (TextUtils.isEmpty(editModel.getName())) {
            ToastUtils.show("请输入产品名称");
            return;
        }
        if (attributesAdapter != null) {
            ArrayList<CMProductAttributeInfo> paramList = new ArrayList<>();
            for (CMProductAttributeInfo attributeInfo : attributesAdapter.getData()) {
                if (TextUtils.isEmpty(attributeInfo.getName())) {
                    continue;
                }
                // only the custom parameter item types (6, 7) are submitted as params
                if (attributeInfo.getItemType() != CMProductAttributeInfo.ITEM_TYPE_PARAM && attributeInfo.getItemType() != CMProductAttributeInfo.ITEM_TYPE_PARAM_SELECT) {
                    continue;
                }
                attributeInfo.setParamTitle(attributeInfo.getName());
                paramList.add(attributeInfo);
            }
            // An empty collection leaves the model's previous param list in place rather than
            // clearing it; an edit with no parameter rows keeps the params it was opened with.
            if (!paramList.isEmpty()) {
                editModel.setParamList(paramList);
            }
        }
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        if (!progressHUD.isShowing()) {
            progressHUD.show();
        }
        // The spinner is shown before the worker starts; the chain dismisses it on upload failure,
        // on cancel, or when submit finishes.
        new Thread() {
            @Override
            public void run() {
                uploadImageAndSubmit();
            }
        }.start();
    }

    /**
     * Sends the fully uploaded model with the blocking create or update call, chosen by isUpdate,
     * on the thread the upload chain is running on. Every outcome is posted to the main looper. On
     * success the spinner is dismissed and the camera-finish and list-refresh events are posted.
     * The screen then either closes (saveType 0) or opens a new camera and closes after the
     * transition (saveType 1). A failure only dismisses the spinner and shows a toast.
     */
    private void submit() {
        if (progressHUD != null) {
            // Clears the upload label that the last upload's onStart left on the spinner.
            progressHUD.setLabel(null);
        }
        if (isUpdate) {
            //更新
            if (CMApiManager.updateProductSync(editModel)) {
                // submit runs on the worker thread started by saveProduct, so the HUD, the screens
                // and the toast are handled on the UI thread, and the worker thread ends here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_CAMERA_FINISH));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH));
                        if (saveType == 0) {
                            finishActivity();
                        } else {
                            // The next product starts from a new CMCameraParam rather than the one
                            // used for this product.
                            CMCameraFragment.start(CMProductEditFragment.this, new CMCameraParam(true));
                            finishActivityAfterTransition();
                        }
                        ToastUtils.show("保存成功");
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        ToastUtils.show("保存失败！");
                    }
                });
            }

        } else {
            //创建
            if (CMApiManager.createProductSync(editModel)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_CAMERA_FINISH));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH));
                        if (saveType == 0) {
                            finishActivity();
                        } else {
                            CMCameraFragment.start(CMProductEditFragment.this, new CMCameraParam(true));
                            finishActivityAfterTransition();
                        }
                        ToastUtils.show("提交成功");
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        ToastUtils.show("保存失败");
                    }
                });
            }
        }
    }

    // uploads one pending image at a time, re-entering after each upload, then submits
    private void uploadImageAndSubmit() {
        // Runs first on the worker thread started by saveProduct, then again from each upload's
        // onSuccess. Each pass starts at most one upload and then returns. The chain ends in
        // submit() once every product picture has an imageSrc, then the label image, then the
        // location image. A failed or cancelled upload ends the chain with only a toast. Pictures
        // already uploaded keep their imageSrc, so the next save resumes from the first one still
        // missing.
        int uploadImageCount = 0;
        // Counts pictures that already have a URL until the first one that lacks one, starts that
        // upload and breaks. With three pictures where the second lacks a URL, the count stops at
        // 1, which is below 3, so the method returns and waits for that upload's onSuccess. When
        // all three have URLs, the count reaches 3 and the label and location stages run.
        for (CMProductPictureInfo productPictureInfo : editModel.getImageList()) {
            if (TextUtils.isEmpty(productPictureInfo.getImageSrc())) {
                int teamId = 0;
                CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
                List<CMTeamInfo> teamInfos = userInfo.getTeamList();
                for (CMTeamInfo obj : teamInfos) {
                    if (obj.isChooseFlag()) {
                        teamId = obj.getTeamId();
                    }
                }
                String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), (productPictureInfo.getFilePath().substring(productPictureInfo.getFilePath().lastIndexOf("."))), "p");
                // The listener carries its own picture, set through newBuilder before the upload
                // starts, so onSuccess stores the URL on that exact entry before re-entering.
                CMApiManager.uploadImage(getContext(), productPictureInfo.getFilePath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                    private CMProductPictureInfo productPictureInfo;

                    @Override
                    public void onStart(int messageId) {
                        if (progressHUD != null) {
                            progressHUD.setLabel("图片上传中");
                        }
                    }

                    @Override
                    public void onProgress(int messageId, long bytesRead, long bytesTotal) {

                    }

                    @Override
                    public void onSpeed(int messageId, long speed) {

                    }

                    @Override
                    public void onSuccess(int messageId, CMStringResponseModel responseData) {
                        productPictureInfo.setImageSrc(responseData.getData());
                        uploadImageAndSubmit();
                    }

                    @Override
                    public void onFail(int messageId, int statusCode, String responseData) {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        ToastUtils.show("上传图片失败");
                    }

                    @Override
                    public void onCancel(int messageId) {
                        if (progressHUD != null) {
                            progressHUD.dismiss();
                        }
                        ToastUtils.show("提交取消");
                    }

                    public UploadListener<CMStringResponseModel, String> newBuilder(CMProductPictureInfo productPictureInfo) {
                        this.productPictureInfo = productPictureInfo;
                        return this;
                    }
                }.newBuilder(productPictureInfo));
                break;
            }
            uploadImageCount++;
        }
        if (uploadImageCount < editModel.getImageList().size()) {
            return;
        }
        // The label goes first. Its onSuccess re-enters, the photo loop finds nothing left, and
        // this branch is skipped because the label now has a URL, so the location stage or submit
        // follows.
        if (editModel.getLabelImage() != null && TextUtils.isEmpty(editModel.getLabelImage().getImageSrc())) {
            int teamId = 0;
            CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
            List<CMTeamInfo> teamInfos = userInfo.getTeamList();
            for (CMTeamInfo obj : teamInfos) {
                if (obj.isChooseFlag()) {
                    teamId = obj.getTeamId();
                }
            }
            String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), (editModel.getLabelImage().getFilePath().substring(editModel.getLabelImage().getFilePath().lastIndexOf("."))), "p");
            CMApiManager.uploadImage(getContext(), editModel.getLabelImage().getFilePath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                @Override
                public void onStart(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.setLabel("图片上传中");
                    }
                }

                @Override
                public void onProgress(int messageId, long bytesRead, long bytesTotal) {

                }

                @Override
                public void onSpeed(int messageId, long speed) {

                }

                @Override
                public void onSuccess(int messageId, CMStringResponseModel responseData) {
                    editModel.getLabelImage().setImageSrc(responseData.getData());
                    uploadImageAndSubmit();
                }

                @Override
                public void onFail(int messageId, int statusCode, String responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("上传图片失败");
                }

                @Override
                public void onCancel(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("提交取消");
                }
            });
        } else if (editModel.getLocationImage() != null && TextUtils.isEmpty(editModel.getLocationImage().getImageSrc())) {
            int teamId = 0;
            CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
            List<CMTeamInfo> teamInfos = userInfo.getTeamList();
            for (CMTeamInfo obj : teamInfos) {
                if (obj.isChooseFlag()) {
                    teamId = obj.getTeamId();
                }
            }
            String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), (editModel.getLocationImage().getFilePath().substring(editModel.getLocationImage().getFilePath().lastIndexOf("."))), "p");
            CMApiManager.uploadImage(getContext(), editModel.getLocationImage().getFilePath(), ossFileName, new UploadListener<CMStringResponseModel, String>() {
                @Override
                public void onStart(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.setLabel("图片上传中");
                    }
                }

                @Override
                public void onProgress(int messageId, long bytesRead, long bytesTotal) {

                }

                @Override
                public void onSpeed(int messageId, long speed) {

                }

                @Override
                public void onSuccess(int messageId, CMStringResponseModel responseData) {
                    editModel.getLocationImage().setImageSrc(responseData.getData());
                    submit();
                }

                @Override
                public void onFail(int messageId, int statusCode, String responseData) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("上传图片失败");
                }

                @Override
                public void onCancel(int messageId) {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    ToastUtils.show("提交取消");
                }
            });
        } else {
            // Reached when nothing remains to upload, including the first pass of a save where
            // every picture already had a URL.
            submit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the camera's result is handled. The returned cameraParam replaces the current one
        // entirely, and a missing one leaves the screen as it was.
        if (requestCode == CMCameraFragment.REQUEST_CODE_CAMERA) {
            cameraParam = (CMCameraParam) data.getSerializableExtra("cameraParam");
            if (cameraParam == null) {
                return;
            }
            // setImage must run first, because setProductTagInfo and updateProductPrcture both
            // read the model fields it rebuilds from the new cameraParam.
            setImage();
            setProductTagInfo();
            updateProductPrcture();
        }
    }

    /**
     * Always returns true, so the back key is consumed; the screen closes only through the
     * dialog's positive button.
     */
    @Override
    public boolean onBackPressed() {

        String hintContent = "您确定退出编辑，并删除此次编辑记录吗？";
        if (isUpdate) {
            hintContent = "您当前修改物品未保存，确认要取消吗？";
        }
        CMCustomDialog.show(this, null, hintContent, null, new CMCustomDialog.OnDialogClickListener() {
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
        // Clears the keep-screen-on flag set in initView, so the host window no longer keeps the
        // screen on once this view is gone.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
