package com.dalrora.commoditymanager.view.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yalantis.ucrop.view.GestureCropImageView;

/**
 * CMUCropView的图片层：在uCrop的GestureCropImageView上加了整体关闭手势和按宽高或默认比例设置裁剪比例。
 */
public class CMGestureCropImageView extends GestureCropImageView {

    private boolean gestureEnabled = true;

    public CMGestureCropImageView(Context context) {
        super(context);
    }

    public CMGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMGestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads inputUri in the background; the crop result is written to outputUri.
     */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        setImageUri(inputUri, outputUri, 0, 0);
    }

    /**
     * With false the image ignores every touch: no drag, scale or rotation.
     */
    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    /**
     * Crop ratio x:y when both are positive, otherwise defaultRatio (width / height).
     */
    public void setTargetAspectRatio(int aspectRatioX, int aspectRatioY, float defaultRatio) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            setTargetAspectRatio((float) aspectRatioX / aspectRatioY);
        } else {
            setTargetAspectRatio(defaultRatio);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reachable from CMUCropView, which reads the crop attributes once for both layers.
     */
    @Override
    protected void processStyledAttributes(TypedArray a) {
        super.processStyledAttributes(a);
    }
}
