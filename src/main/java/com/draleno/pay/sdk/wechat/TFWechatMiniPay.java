/*
 * Payment channel that opens a WeChat mini program instead of a native payment screen. init
 * creates and registers the WeChat API once an app id is known. doPay checks its inputs, reads
 * appId, userName, path and miniprogramType from the payInfo JSON, and sends a launch request.
 * appId and the last callback are static fields, shared by every instance of this class.
 */
package com.draleno.pay.sdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draleno.pay.sdk.core.IAggregatePayment;
import com.draleno.pay.sdk.core.IPayCallback;
import com.draleno.pay.sdk.core.PayType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信mini支付
 */
public class TFWechatMiniPay implements IAggregatePayment<Boolean> {
    private Context context;

    private IWXAPI api;

    public static String appId;

    public TFWechatMiniPay(String appId) {
        // Writes the static field, so building another instance replaces the id for all of them.
        this.appId = appId;
    }

    /**
     * 初始化
     */

    @Override
    public void init(Context context, boolean isDebug) {
        this.context = context;

        // The API is created only once. A later init with another context keeps the first API.
        if (api == null && context != null && !TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(this.context, appId);
            api.registerApp(appId);// 必须要调用
        }
    }

    @Override
    public Boolean isSupport() {
        // Without an API this reports true, and doPay then fails with the appid-empty message.
        return api != null ? api.isWXAppInstalled() : true;
    }

    @Override
    public PayType getPayType() {
        return PayType.PAY_TYPE_WECHAT_MINI;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public static IPayCallback mIPayCallback;


    @Override
    public void doPay(final Activity context, String payInfo, IPayCallback iPayCallback) {
        // The callback is stored before validation, so it holds the latest caller's callback even
        // when the call fails early.
        mIPayCallback = iPayCallback;

        JSONObject json;
        try {
            if (context == null) {
                if (iPayCallback != null) {
                    iPayCallback.onFailure(getPayType(), "activity不能为空!");
                }
                return;
            }

            if (api == null) {
                if (iPayCallback != null) {
                    iPayCallback.onFailure(getPayType(), "微信支付appid为空");
                }
                return;
            }

            if (TextUtils.isEmpty(payInfo)) {
                if (iPayCallback != null) {
                    iPayCallback.onFailure(getPayType(), "订单参数不能为空");
                }
                return;
            }
            //{"appId":"<APP_ID>","userName":"<MINI_PROGRAM_ID>","path":"/pages/home/main","miniprogramType":"formal"}
            json = new JSONObject(payInfo);
            if (json.has("appId")) {
                // An appId in the payload overwrites the static id and is registered again. The
                // API object itself was created with the earlier id.
                appId = json.getString("appId");
            }

            if (!TextUtils.isEmpty(appId)) {
                api.registerApp(appId);// 必须要调用
            }


            WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            if (json.has("userName")) {
                launchMiniProgramReq.userName = json.getString("userName");
            }
            if (json.has("path")) {
                launchMiniProgramReq.path = json.getString("path");  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            if (json.has("miniprogramType")) {
                String miniprogramType = json.getString("miniprogramType");

                // The string "text" maps to 1 and "preview" to 2; any other value, or a missing
                // key, gives 0.
                if ("text".equals(miniprogramType)) {
                    launchMiniProgramReq.miniprogramType = 1;// 可选打开 开发版，体验版和正式版
                } else if ("preview".equals(miniprogramType)) {
                    launchMiniProgramReq.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
                } else {
                    launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                }
            } else {
                launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            }

            // The result of sendReq is not checked, and no callback is invoked here on success.
            api.sendReq(launchMiniProgramReq);

        } catch (JSONException e) {
            // A malformed payInfo is only logged; the callback is not invoked.
            e.printStackTrace();
        }

    }

}
