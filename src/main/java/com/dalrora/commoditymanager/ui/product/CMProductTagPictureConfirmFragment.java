/*
 * Lets the user crop a product tag photo with a freestyle frame before returning it. A remote
 * original is downloaded through Glide into a local file on a worker thread, while a local one is
 * used directly; either way initCropView loads it into the crop view with an output file named
 * from the parameter's file name. On confirm the crop view writes the cropped JPEG, then a worker
 * thread stores its size and path, compresses it with Luban, and the updated parameter object is
 * returned as the activity result.
 */
package com.dalrora.commoditymanager.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMDefines;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.utils.FileUtil;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.commoditymanager.view.ucrop.CMUCropView;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import top.zibin.luban.Luban;

/**
 * 核对标签照片
 */
public class CMProductTagPictureConfirmFragment extends BaseActivityFragment {

    /**
     * Request code passed to openForResult; the result carries the parameter object under the
     * "prctureParam" extra.
     */
    public static final int REQUEST_CODE_TagPicture = 101;

    @BindView(R.id.cropView)
    CMUCropView cropView;

    private CMPrctureParam prctureParam;

    private KProgressHUD progressHUD;

    public static void start(Fragment fragment, CMPrctureParam prctureParam) {
        Bundle extras = new Bundle();
        extras.putSerializable("prctureParam", prctureParam);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_TagPicture, fragment, CMProductTagPictureConfirmFragment.class, extras);
    }

    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_product_tag_picture_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            prctureParam = (CMPrctureParam) getArguments().getSerializable("prctureParam");
        }

        // A path containing "http" is fetched through Glide and written to a local file before
        // cropping. submit().get() blocks, so the fetch runs on its own thread, and the crop view
        // is set up back on the UI thread. Local paths are cropped directly. The screen can be left
        // while the picture downloads, when the fragment has no activity any more, so the thread
        // keeps the activity it was started from.
        if (prctureParam.getOriginalPath().contains("http")) {
            final Activity activity = getActivity();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A fixed name means each download overwrites the previous one.
                            // initCropView strips "original_" from it, so the crop is written to a
                            // separate file in the same folder.
                            prctureParam.setFileName("original_tag_taken_prcture.jpg");
                            File file = new File(CMDefines.getImagePath(activity), prctureParam.getFileName());

                            // Blocks this thread until Glide has downloaded and decoded the
                            // picture.
                            Bitmap bitmap = Glide.with(activity).asBitmap().load(prctureParam.getOriginalPath()).submit().get();
                            // 保存
                            FileUtil.saveCroppedImage(bitmap, file);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCropView(file);
                                }
                            });

                        } catch (InterruptedException e) {
                            // An interrupted wait is only logged, and the crop view stays empty.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            // The download or the decode failed: there is nothing to crop.
                            ToastUtils.show("图片加载失败");
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initCropView(new File(prctureParam.getOriginalPath()));
        }
    }

    /**
     * Touches views, so both callers run it on the UI thread: the download path posts it back, and
     * the local path calls it directly from initView.
     */
    private void initCropView(File sourceFile) {
        try {
            if (prctureParam == null) { return; }

            Uri inputUri = Uri.fromFile(sourceFile);
            // The output name is the parameter's file name without "original_", so
            // "original_tag.jpg" becomes "tag.jpg".
            Uri outputUri = Uri.fromFile(new File(CMDefines.getImagePath(getContext()), prctureParam.getFileName().replace("original_", "")));
            cropView.getCropImageView().setImageUri(inputUri, outputUri);

            // Scaling, rotation and gestures on the image are off, so the only way to change the
            // crop is dragging the freestyle overlay frame.
            cropView.getCropImageView().setMaxScaleMultiplier(10);
            cropView.getCropImageView().setScaleEnabled(false);
            cropView.getCropImageView().setRotateEnabled(false);
            cropView.getCropImageView().setGestureEnabled(false);
            cropView.getCropImageView().setTargetAspectRatio(0, 0, 1.20f);
            cropView.getOverlayView().setFreestyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE);
            cropView.getCropImageView().setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {
                }

                @Override
                public void onScale(float currentScale) {
                }

                @Override
                public void onLoadComplete() {
                    // Fades the crop view to full opacity over 300 ms once the image has loaded.
                    cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {
                }

            });
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            ToastUtils.show("Can't preview this format: ", Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void cropAndSaveImage() {
        // The HUD is dismissed when the result is ready, when cropping fails, or in onDestroyView.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD.show();

        // The HUD can be cancelled and the screen left before the crop is saved, so the thread
        // below keeps the activity this was started from.
        final Activity activity = getActivity();
        // Saves the crop at the highest JPEG quality, leaving size reduction to Luban.
        cropView.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull final Uri resultUri, final int offsetX, final int offsetY, final int imageWidth, final int imageHeight) {
                // Compression runs off the UI thread. The offsets are not used; imageWidth and
                // imageHeight are the cropped picture's pixel size, which the location screen
                // multiplies by its marker fractions to get the tag position in pixels.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        try {
                            // Size and path are stored before compressing. If compression fails it
                            // is logged, and the result is returned with RESULT_OK and the cropped
                            // picture as the compressed one.
                            prctureParam.setWidth(imageWidth);
                            prctureParam.setHeight(imageHeight);
                            // Turns the content Uri of the crop into a file path for the parameter
                            // object.
                            prctureParam.setPath(FileUtil.parseUri(activity, resultUri));

                            File file = Luban.with(activity)
                                    .ignoreBy(10000)
                                    .setTargetDir(CMDefines.getCompressImagePath(activity).getPath())
                                    .load(resultUri)
                                    .get(resultUri.getPath());
                            prctureParam.setCompressPath(file.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            prctureParam.setCompressPath(prctureParam.getPath());
                        }

                        // Dismissing the HUD and finishing with the result touch the UI, so they
                        // are posted to the main thread.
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
            public void onCropFailure(@NonNull Throwable t) {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                }
                ToastUtils.show(t.getMessage());
            }
        });
    }

    @OnClick({R.id.btnAnew, R.id.btnOk})
    public void onClick(View view) {
        // Retake closes the screen without a result; only confirm returns one.
        switch (view.getId()) {
            case R.id.btnAnew:
                finishActivity();
                break;

            case R.id.btnOk:
                cropAndSaveImage();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses a HUD still showing before the view is torn down.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
        super.onDestroyView();
    }
}
