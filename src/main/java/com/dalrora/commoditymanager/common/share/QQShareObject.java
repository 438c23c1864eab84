/*
 * Shares a web link to QQ friends or to Qzone through the Tencent SDK and reports the outcome to a
 * ShareResponseListener. share builds a Bundle for each target and hands it to the SDK together
 * with QQListener. QQListener's callbacks turn success, error and cancel into listener codes. The
 * host Activity must forward its onActivityResult here, because that is how the SDK hands the
 * result to QQListener.
 */
package com.dalrora.commoditymanager.common.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.FileUtil;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ平台分享
 */

public class QQShareObject {

    private Activity mActivity;
    private Tencent tencent;
    //QQ appID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    //缩略图大小
    private static final int THUMB_SIZE = 150;
    //分享回调监听
    private ShareResponseListener listener;

    /**
     * The SDK instance is built from the application context. The Activity is kept because the
     * install check and both share calls take it.
     */
    public QQShareObject(Activity activity) {
        this.mActivity = activity;
        tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()); //初始化QQ
    }

    //分享到好友
    public void shareToQQ(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_QQ, shareBean);
    }

    //发布到空间
    public void shareQzone(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_QZONE, shareBean);
    }

    private void share(ShareType type, ShareBean shareBean) {
        if (!tencent.isQQInstalled(mActivity)) {
            ToastUtils.show("您未安装QQ，请先安装QQ");
            return;
        }
        if (shareBean == null) {
            return;
        }
        Bundle params = new Bundle();
        // Whatever the bean holds, the image sent to QQ is the launcher icon scaled to 150x150 and
        // saved through FileUtil. The bean's image URL and image path are not read here.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher), THUMB_SIZE, THUMB_SIZE, true);
        String path = FileUtil.saveCroppedImage(mActivity, thumbBmp, "launcher");
        // Any type other than SHARE_TYPE_QQ takes the Qzone branch.
        if (type == ShareType.SHARE_TYPE_QQ) { //分享到QQ好友
            params.putString("title", shareBean.getTitle());
            params.putString("summary", shareBean.getDesc());
            params.putString("targetUrl", shareBean.getUrl());
            params.putString("imageLocalUrl", path);
            tencent.shareToQQ(mActivity, params, QQListener);
        } else { //分享到QQ空间
            params.putInt("req_type", 1);
            params.putString("title", shareBean.getTitle());
            params.putString("summary", shareBean.getDesc());
            params.putString("targetUrl", shareBean.getUrl());
            params.putString("imageUrl", shareBean.getUrl());
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(path);
            params.putStringArrayList("imageUrl", imgUrlList);
            tencent.shareToQzone(mActivity, params, QQListener);
        }
    }

    /**
     * Reads listener when a callback fires, not when the field is created, so setListener may come
     * after share. onWarning keeps the base class's empty body, so warnings reach no listener.
     */
    private IUiListener QQListener = new BaseQQUIListener() {
        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
            if (listener != null) {
                listener.onComplete(ShareResponseListener.RESSULT_CODE_SUCCESS, "分享成功");
            }
        }

        @Override
        public void onError(UiError uiError) {
            super.onError(uiError);
            if (listener != null) {
                // The failure message is the fixed prefix followed by the SDK's errorMessage, so
                // uiError must be non-null here.
                listener.onComplete(ShareResponseListener.RESSULT_CODE_FAIL, "分享失败:" + uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (listener != null) {
                listener.onComplete(ShareResponseListener.RESULT_CODE_CANCEL, "分享取消");
            }
        }
    };

    public void setListener(ShareResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Results for request codes 10103 and 10104 are forwarded whatever their result code, so a
     * cancel or an error reaches the listener too. Anything else reaches no listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) { // 分享结果回调
            case 10103:
                Tencent.onActivityResultData(requestCode, resultCode, data, QQListener);
                break;
            case 10104:
                Tencent.onActivityResultData(requestCode, resultCode, data, QQListener);
                break;
        }
    }

}
