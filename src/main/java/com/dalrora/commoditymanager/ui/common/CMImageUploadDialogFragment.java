/*
 * Presents a bottom sheet where the user picks a photo from the album or takes one with the
 * camera; the photo is then cropped and uploaded, and the resulting URL goes to a
 * CMAvatarUploadListener. Each button first asks for runtime permissions through AndPermission.
 * Once they are granted, initImageFile prepares a tmpImage folder in the external cache and the
 * crop target file. onActivityResult chains the steps by request code. 1011 (album) and 1012
 * (camera) both start a crop into crop_photo.jpg with code 1013. 1013 loads the cropped bitmap,
 * saves it under a timestamped name and hands the path to uploadImage.
 */
package com.dalrora.commoditymanager.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.common.DeniedAction;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMStringResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.utils.DefaultRationale;
import com.dalrora.commoditymanager.utils.FileUtil;
import com.dalrora.commoditymanager.utils.OssUtils;
import com.dalrora.commoditymanager.utils.PhotoUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.library.app.BaseDialogFragment;
import com.dalrora.library.app.BaseFragment;
import com.dalvenor.lazy.net.http.upload.UploadListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CMImageUploadDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * URI of the camera output, kept from launching the camera until its result arrives.
     */
    private Uri imageUri;
    /**
     * Where the crop writes its output; it is read back when the crop result arrives.
     */
    private Uri cropImageUri;
    /**
     * Created lazily by initImageFile; the upload callbacks delete its contents and the folder
     * itself.
     */
    private File tmpDir;
    private File cropFile;
    private KProgressHUD progressHUD;
    private CMAvatarUploadListener uploadListener;
    private Bitmap uploadBitmap;

    public interface CMAvatarUploadListener {
        void onAvatarUpload(String url);
    }

    public static void showDialog(BaseFragment fragment, CMAvatarUploadListener listener) {
        CMImageUploadDialogFragment dialog = new CMImageUploadDialogFragment();
        // The listener is set before the dialog is shown so the upload callback can reach it.
        dialog.uploadListener = listener;
        dialog.showAllowingStateLoss(fragment, 1014);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyleBottom);
    }

    private void initImageFile() {
        // Runs its body once per instance; later calls keep the first folder and crop file.
        if (tmpDir == null) {
            tmpDir = new File(getContext().getExternalCacheDir().getAbsolutePath() + "/tmpImage");
            tmpDir.deleteOnExit();

            if (!tmpDir.exists()) {
                tmpDir.mkdir();
            }

            // Both the album and camera paths crop into this one file.
            cropFile = new File(tmpDir, "crop_photo.jpg");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cm_dia_image_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setDialogWindowGravity(Gravity.BOTTOM);
        setDialogFullWidth(true);
        findViewById(R.id.btnAlbum).setOnClickListener(this);
        findViewById(R.id.btnPhotograph).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnAlbum) {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .rationale(new DefaultRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // Must run before launching, because onActivityResult returns early
                            // while cropFile is null.
                            initImageFile();
                            PhotoUtils.toAlbum(CMImageUploadDialogFragment.this, 1011);
                        }
                    })
                    .onDenied(new DeniedAction(this))
                    .start();

        } else if (id == R.id.btnPhotograph) {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    .rationale(new DefaultRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            initImageFile();
                            // The camera writes to photograph.jpg in tmpDir through a URI from
                            // PhotoUtils. It is kept in imageUri for the crop step.
                            imageUri = PhotoUtils.getUriFromFile(getContext(), new File(tmpDir, "photograph.jpg"));
                            // 通过调用系统相机进行拍照
                            PhotoUtils.toCamera(CMImageUploadDialogFragment.this, imageUri, 1012);
                        }
                    })
                    .onDenied(new DeniedAction(this))
                    .start();

        } else if (id == R.id.btnCancel) {
            dismissAllowingStateLoss();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed step ends the chain without any message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1011) {
            // 打开相册后返回
            if (data == null || cropFile == null) {
                return;
            }

            cropImageUri = Uri.fromFile(cropFile);
            // PhotoUtils turns the album result into a path, which is parsed back to a Uri as the
            // crop source.
            Uri newUri = Uri.parse(PhotoUtils.getPath(getContext(), data.getData()));
            PhotoUtils.toCrop(this, newUri, cropImageUri, 1013);

        } else if (requestCode == 1012) {
            // 打开相机后返回
            if (cropFile == null) {
                return;
            }

            cropImageUri = Uri.fromFile(cropFile);
            // The camera result needs no Intent data, because the photo is already at imageUri.
            PhotoUtils.toCrop(this, imageUri, cropImageUri, 1013);

        } else if (requestCode == 1013) {
            // 裁剪后返回
            if (data == null) {
                return;
            }
            try {
                // The bitmap is read from cropImageUri, not from the result Intent; data is
                // checked only for null.
                uploadBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, getContext());
                // The name is "avatar" followed by the yyyyMMddHHmmss digits, so saves made in
                // different seconds get distinct names.
                String imagePath = FileUtil.saveCroppedImage(getContext(), uploadBitmap, "avatar" + getTimeYYYYMMddHHmmss());
                uploadImage(imagePath);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("上传图片失败");
            }
        }
    }

    /**
     * 获取 年月日时分秒 格式的时间字符串
     */
    public static String getTimeYYYYMMddHHmmss() {
        // Builds a new formatter per call, using the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    private void uploadImage(String imagePath) {
        // An empty path means nothing was saved, so neither the HUD nor the upload starts.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Uses the team flagged as chosen. If several are flagged the last one wins, and if none
        // is, teamId stays 0.
        int teamId = 0;
        CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
        List<CMTeamInfo> teamInfos=userInfo.getTeamList();
        for(CMTeamInfo obj:teamInfos){
            if(obj.isChooseFlag()){
                teamId=obj.getTeamId();
            }
        }

        // The extension is taken from the last dot of the path; for example, a path ending in
        // avatar1.jpg gives ".jpg".
        String ossFileName = OssUtils.getOssFileName(teamId, userInfo.getUserId(), imagePath.substring(imagePath.lastIndexOf(".")),"user");
        CMApiManager.uploadImage(getContext(), imagePath, ossFileName, new UploadListener<CMStringResponseModel, String>() {
            @Override
            public void onStart(int messageId) {

            }

            @Override
            public void onProgress(int messageId, long bytesRead, long bytesTotal) {

            }

            @Override
            public void onSpeed(int messageId, long speed) {

            }

            @Override
            public void onSuccess(int messageId, CMStringResponseModel responseData) {

                // Success and failure both remove the temp directory (its files first) and the
                // progress HUD. Only success reports the URL and dismisses with RESULT_OK.
                if (tmpDir.exists()) {
                    for (File file : tmpDir.listFiles()) {
                        file.delete();
                    }
                    tmpDir.delete();
                }
                // The HUD is dismissed and released only if it is still showing, since the user
                // may have cancelled it.
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();
                    progressHUD = null;
                }

                if (uploadListener != null) {
                    uploadListener.onAvatarUpload(responseData.getData());
                }
                CMImageUploadDialogFragment.this.dismissAllowingStateLoss(Activity.RESULT_OK);
            }

            @Override
            public void onFail(int messageId, int statusCode, String responseData) {
                if (tmpDir.exists()) {
                    for (File file : tmpDir.listFiles()) {
                        file.delete();
                    }
                    tmpDir.delete();
                }
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();
                    progressHUD = null;
                }
                // Failure closes the dialog without a result code and without calling the
                // listener.
                CMImageUploadDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(int messageId) {

            }
        });
    }
}
