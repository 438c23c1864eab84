/*
 * Builds a two-layer crop widget: a CMGestureCropImageView filling the frame, with an OverlayView
 * stacked above it, both padded by the same crop-frame dimension. The constructor gives both
 * layers one shared styled-attribute array, then wires them together. Ratio changes on the image
 * reshape the overlay's frame. Crop-rect updates and drags on the overlay are applied to the image
 * and then passed to an optional outside listener.
 */
package com.dalrora.commoditymanager.view.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.OverlayView;

/**
 * 裁剪视图：下层是图片（CMGestureCropImageView），上层是裁剪框（uCrop的OverlayView）。
 * 与uCrop的UCropView相同，两层互相同步，另外可以设置裁剪框变化的监听。
 */
public class CMUCropView extends FrameLayout {

    private CMGestureCropImageView cropImageView;
    /**
     * Typed as the nested Overlay so the constructor can call its protected attribute reader;
     * getOverlayView hands it out as a plain OverlayView.
     */
    private Overlay overlayView;
    /**
     * Optional; while null, only the image layer reacts to overlay changes.
     */
    private OverlayViewChangeListener overlayViewChangeListener;

    public CMUCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMUCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both layers get the same padding so their content areas line up and the frame drawn by
        // the overlay covers the same region the image crops to.
        int padding = getResources().getDimensionPixelSize(com.luck.picture.lib.R.dimen.ucrop_padding_crop_frame);

        cropImageView = new CMGestureCropImageView(context);
        cropImageView.setPadding(padding, padding, padding, padding);
        // Added first, so it is drawn beneath the overlay, and the overlay, added last, gets first
        // chance at touches.
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        overlayView = new Overlay(context);
        overlayView.setPadding(padding, padding, padding, padding);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // uCrop's defaults: frame, grid and dimmed colours and sizes, source-image ratio.
        TypedArray a = context.obtainStyledAttributes(attrs, com.luck.picture.lib.R.styleable.ucrop_UCropView);
        // Both readers use the same array, so it may only be recycled after the second one has
        // read it.
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        a.recycle();

        // When the image's target ratio changes, for example through setTargetAspectRatio, the
        // overlay resizes its frame to that ratio.
        cropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                overlayView.setTargetAspectRatio(cropRatio);
            }
        });
        overlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                // The image's crop rect is set before the outside listener runs; without a
                // listener the update stops here.
                cropImageView.setCropRect(cropRect);
                if (overlayViewChangeListener != null) {
                    overlayViewChangeListener.onCropRectUpdated(cropRect);
                }
            }

            @Override
            public void postTranslate(float deltaX, float deltaY) {
                // Drag deltas from the overlay move the image by the same amount, so the picture
                // stays aligned under the frame.
                cropImageView.postTranslate(deltaX, deltaY);
                if (overlayViewChangeListener != null) {
                    overlayViewChangeListener.postTranslate(deltaX, deltaY);
                }
            }
        });
    }

    public CMGestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * Called after the image has followed the crop frame, e.g. when the user has resized it.
     */
    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.overlayViewChangeListener = listener;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // A FrameLayout does not scroll, so children can show their pressed state at once instead
        // of after a delay.
        return false;
    }

    /**
     * OverlayView with its attribute reader reachable from CMUCropView.
     */
    private static class Overlay extends OverlayView {
        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void processStyledAttributes(TypedArray a) {
            super.processStyledAttributes(a);
        }
    }
}
