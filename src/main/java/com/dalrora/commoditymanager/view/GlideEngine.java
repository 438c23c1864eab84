/*
 * Gives PictureSelector's image engine its loading through Glide, and every caller shares one
 * instance from createGlideEngine. Each method starts a Glide request tied to the given context
 * and writes the result into the given view. The two-view loadImage instead decodes a Bitmap into
 * a custom target. When the bitmap arrives, that target picks either the tiled view or the plain
 * view to show it, and it reports the start and end of loading through the optional callback.
 * Folder covers and grid thumbnails are decoded at small fixed sizes and centre-cropped.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector的图片加载引擎，用Glide加载
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created lazily by createGlideEngine. The class has no instance state, so every caller can
     * share this one object.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Preview image.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview image that may be a long picture: a long one goes to the tiled longImageView, any
     * other to imageView. The callback brackets the load.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap makes Glide deliver a decoded Bitmap, because its width and height are needed
        // to choose between the two views.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // Loading is hidden on every delivery, including a null one, before anything else
                // is decided.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // The long path is taken only when a long view was passed and MediaUtils judges
                // the bitmap's width and height to be a long picture; otherwise the bitmap goes to
                // imageView.
                boolean longImage = longImageView != null
                        && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImageView != null) {
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                }
                // Exactly one of the two views is left visible, so a view shown by an earlier load
                // is hidden when the other kind of picture arrives.
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                // longImage can only be true when longImageView is non-null, so the calls below
                // need no null check.
                if (longImage) {
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setDoubleTapZoomDuration(100);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                    // cachedBitmap hands the already decoded bitmap to the tiled view, and the
                    // view state starts at scale 0, centre (0, 0) and orientation 0.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Album cover in the folder list.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override(180, 180) combined with sizeMultiplier(0.5f) makes Glide request a bitmap of
        // about 90 by 90 pixels, centre-cropped to fill the square cover.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(imageView);
    }

    /**
     * Thumbnail in the picture grid.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Thumbnails are decoded at 200 by 200 pixels and centre-cropped, so large photos are not
        // decoded at full size for each grid cell.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
