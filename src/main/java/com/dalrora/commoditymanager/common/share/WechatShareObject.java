/*
 * Sends web-page shares to WeChat chats or Moments through the WeChat open SDK and reports results
 * to a ShareResponseListener. The constructor creates the API. register() subscribes this object
 * to the default EventBus and registers the app ID, and unregister() reverses both. Replies arrive
 * as Response events, which onMessageEvent handles on the main thread. share checks the install,
 * builds a message with a 150x150 thumbnail, picks the scene from the share type and sends it.
 */
package com.dalrora.commoditymanager.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.BitmapUtil;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.utils.NYLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信平台分享
 */

public class WechatShareObject {

    private Context mContext;
    private IWXAPI wxApi;
    //微信 appID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //缩略图大小
    private static final int THUMB_SIZE = 150;
    //分享回调监听
    private ShareResponseListener listener;

    public WechatShareObject(Context context) {
        this.mContext = context;
        wxApi =  WXAPIFactory.createWXAPI(context, WX_APP_ID);  //初始化微信
    }

    /**
     * Returns this for chaining. EventBus throws if the same object is registered twice.
     */
    public WechatShareObject register() {
        EventBus.getDefault().register(this);
        wxApi.registerApp(WX_APP_ID);
        return this;
    }

    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
            wxApi.unregisterApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享到微信好友
    public void shareWechat(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_WECHAT, shareBean);
    }

    //分享到微信朋友圈
    public void shareMoments(ShareBean shareBean) {
        share(ShareType.SHARE_TYPE_MOMENTS, shareBean);
    }

    /**
     * 调起原生微信分享
     * @param type
     * @param shareBean
     */
    private void share(ShareType type, ShareBean shareBean) {
        // The install toast comes before the null-bean check, so it shows even for a null bean on
        // a device without WeChat.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show("您未安装微信，请先安装微信");
            return;
        }
        if (shareBean == null) {
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();//分享链接载体类型,分享内容的封装
        webpageObject.webpageUrl = shareBean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDesc();
        try {
            Bitmap bmp;
            // The thumbnail comes from the image URL if it is non-empty, otherwise from the local
            // path, otherwise from the launcher icon.
            if (!TextUtils.isEmpty(shareBean.getImageUrl())) {
                try (InputStream in = new URL(shareBean.getImageUrl()).openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            } else if (!TextUtils.isEmpty(shareBean.getImagePath())) {
                bmp = BitmapFactory.decodeFile(shareBean.getImagePath());
            } else {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            }
            // Scaling drops the aspect ratio, so a 600x300 image becomes 150x150. If a decode
            // returns null or anything throws, the catches below swallow it and msg goes out
            // without thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // A bitmap already 150x150 comes back as itself, and the thumbnail still needs it.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp,true);
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();//发送给微信
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only SHARE_TYPE_WECHAT goes to a chat; every other type, Moments included, posts to the
        // timeline.
        if (type == ShareType.SHARE_TYPE_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession; //微信好友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
        }
        wxApi.sendReq(req);
    }

    /**
     * Puts the type before the current milliseconds, so at 1234 ms it gives webpage1234; a null
     * type gives just the digits. onMessageEvent never checks the id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Exposes the instance made in the constructor, so other code works with the same app ID
     * registration.
     */
    public IWXAPI getApi() {
        return wxApi;
    }

    public void setListener(ShareResponseListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Response response) {
        NYLog.d("type: " + response.getType());
        NYLog.d("errCode: " + response.getErrCode());
        // With no listener the reply is only logged.
        if (listener == null) return;
        if (response.getErrCode() == BaseResp.ErrCode.ERR_OK) { //成功
            listener.onComplete(ShareResponseListener.RESSULT_CODE_SUCCESS, "分享成功");
        } else if (response.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) { //用户取消
            listener.onComplete(ShareResponseListener.RESULT_CODE_CANCEL, "分享取消");
        } else { //分享失败
            String result;
            // Two failure codes get fixed messages; any other failure code passes the SDK's errStr
            // through unchanged.
            switch (response.getErrCode()) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    result = "不支持错误";
                    break;
                default:
                    result = response.getErrStr();
                    break;
            }
            listener.onComplete(ShareResponseListener.RESSULT_CODE_FAIL, result);
        }
    }

    /**
     * Mutable, serializable carrier of a BaseResp's fields, filled by builder(). builder returns
     * the same object, so new Response().builder(resp) works in one expression. Unlike the
     * DingTalk Response it also keeps openId.
     */
    public static class Response implements Serializable {

        public Response() {}

        private int errCode;
        private String errStr;
        private String transaction;   // 请求的事务ID
        private String openId;
        private int type;

        /**
         * Overwrites all five fields from baseResp. It dereferences baseResp, so it needs a
         * non-null reply.
         */
        public Response builder(BaseResp baseResp) {
            this.errCode = baseResp.errCode;
            this.errStr = baseResp.errStr;
            this.transaction = baseResp.transaction;
            this.openId = baseResp.openId;
            this.type = baseResp.getType();
            return this;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrStr() {
            return errStr;
        }

        public void setErrStr(String errStr) {
            this.errStr = errStr;
        }

        public String getTransaction() {
            return transaction;
        }

        public void setTransaction(String transaction) {
            this.transaction = transaction;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
