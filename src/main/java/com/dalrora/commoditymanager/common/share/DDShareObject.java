/*
 * Sends web-page shares to DingTalk through its share SDK and turns the SDK's replies into
 * ShareResponseListener calls. The constructor creates the API. register() must run before replies
 * can arrive, because they come in as Response events on the default EventBus and reach
 * onMessageEvent on the main thread; unregister() undoes both steps. shareToDD and shareQzone both
 * go through share, which checks that the app is installed, builds a message with a 150x150
 * thumbnail and sends it. The listener is read only when a reply arrives, so it may be set after
 * sharing starts.
 */
package com.dalrora.commoditymanager.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.ShareConstant;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.utils.NYLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钉钉平台分享
 */
public class DDShareObject {

    private Context mContext;
    private IDDShareApi iddShareApi;
    //钉钉 appID
    public static final String IDD_APP_ID = "YOUR_DD_APP_ID";
    //缩略图大小
    private static final int THUMB_SIZE = 150;
    //分享回调监听
    private ShareResponseListener listener;

    public DDShareObject(Context context) {
        this.mContext = context;
        iddShareApi = DDShareApiFactory.createDDShareApi(context,IDD_APP_ID,true);
    }

    /**
     * Returns this so creation and registration can be chained. EventBus throws if the same object
     * is registered twice, so call it once per object.
     */
    public DDShareObject register() {
        EventBus.getDefault().register(this);
        iddShareApi.registerApp(IDD_APP_ID);
        return this;
    }

    /**
     * Both steps sit in one try, so if the EventBus step throws, the app is not unregistered from
     * the SDK either; the exception is only printed.
     */
    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
            iddShareApi.unregisterApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享到钉钉聊天
    public void shareToDD(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_DD, shareBean);
    }

    //分享到空间
    public void shareQzone(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_QZONE, shareBean);
    }

    /**
     * 调起原生钉钉分享
     * @param type
     * @param shareBean
     */
    private void share(ShareType type, ShareBean shareBean) {
        // The install check runs before the null check, so a missing app shows the toast even when
        // shareBean is null, and a null bean on its own returns without any message.
        if (!iddShareApi.isDDAppInstalled(mContext)) {
            ToastUtils.show("您未安装钉钉，请先安装钉钉");
            return;
        }
        if (shareBean == null) {
            return;
        }
        DDWebpageMessage webpageObject = new DDWebpageMessage();//分享内容的封装
        webpageObject.mUrl = shareBean.getUrl();
        DDMediaMessage msg = new DDMediaMessage(webpageObject);
        msg.mTitle = shareBean.getTitle();
        msg.mContent = shareBean.getDesc();
        try {
            Bitmap bmp;
            // Thumbnail source order: a non-empty image URL wins, then a non-empty local file
            // path, then the launcher icon.
            if (!TextUtils.isEmpty(shareBean.getImageUrl())) {
                try (InputStream in = new URL(shareBean.getImageUrl()).openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            } else if (!TextUtils.isEmpty(shareBean.getImagePath())) {
                bmp = BitmapFactory.decodeFile(shareBean.getImagePath());
            } else {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            }
            // Scaling does not keep the aspect ratio, so a 600x300 image becomes 150x150. If a
            // decode returns null or any step throws, the catches below swallow it and the request
            // is still sent without a thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // A bitmap already 150x150 comes back as itself, and the thumbnail still needs it.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.setThumbImage(thumbBmp);
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();//发送给钉钉
        // The transaction id is the type followed by the current milliseconds, so at 1234 ms it
        // reads webpage1234. onMessageEvent never compares it.
        req.mTransaction = buildTransaction("webpage");
        req.mMediaMessage = msg;
        iddShareApi.sendReq(req);
    }

    /**
     * A null type yields only the digits of the current time in milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setListener(ShareResponseListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Response response) {
        NYLog.d("type: " + response.getType());
        NYLog.d("errCode: " + response.errCode);
        // Auth replies only show toasts and never reach the listener, so they appear even when no
        // listener is set. Every other reply type is treated as a share result and needs a
        // listener.
        if (response.getType() == ShareConstant.COMMAND_SENDAUTH_V2) { //授权唤起
            switch (response.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show("授权取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.show("授权成功");
                    break;
                default:
                    ToastUtils.show("授权异常:" + response.errStr);
                    break;
            }
        } else {
            if (listener == null) return;
            // Maps the SDK code onto the three listener codes. Any code other than cancel or OK
            // counts as a failure, with the SDK's error text appended to the message.
            switch (response.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL: //用户主动取消
                    listener.onComplete(ShareResponseListener.RESULT_CODE_CANCEL, "分享取消");
                    break;
                case BaseResp.ErrCode.ERR_OK: //成功
                    listener.onComplete(ShareResponseListener.RESSULT_CODE_SUCCESS, "分享成功");
                    break;
                default: //失败
                    listener.onComplete(ShareResponseListener.RESSULT_CODE_FAIL, "分享失败:" + response.errStr);
                    break;
            }
        }
    }

    /**
     * Serializable event that copies a BaseResp's fields for onMessageEvent. The constructor
     * dereferences baseResp, so it needs a non-null reply.
     */
    public static class Response implements Serializable {

        public Response(BaseResp baseResp) {
            this.errCode = baseResp.mErrCode;
            this.errStr = baseResp.mErrStr;
            this.transaction = baseResp.mTransaction;
            this.type = baseResp.getType();
        }

        public int errCode;      // 返回码
        public String errStr;    // 返回码描述
        public String transaction;   // 请求的事务ID
        private int type;


        public int getType() {
            return type;
        }
    }

}
