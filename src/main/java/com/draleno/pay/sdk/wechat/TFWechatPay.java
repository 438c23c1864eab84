/*
 * Native WeChat app payment channel. init creates the WeChat API once, using the static appId.
 * doPay checks the activity, the API and payInfo, copies the order fields from the payInfo JSON
 * into a PayReq, and sends it to WeChat. The callback is kept in a static field, and no code here
 * reports success.
 */
package com.draleno.pay.sdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draleno.pay.sdk.core.IAggregatePayment;
import com.draleno.pay.sdk.core.IPayCallback;
import com.draleno.pay.sdk.core.PayType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class TFWechatPay implements IAggregatePayment<Boolean> {
    private Context context;

    private IWXAPI api;

    public static String appId;

    public TFWechatPay(String appId) {
        // Writes the static field shared by every TFWechatPay instance.
        this.appId = appId;
    }

    /**
     * 初始化
     */

    @Override
    public void init(Context context, boolean isDebug) {
        this.context = context;

        // Creates the API only on the first init that has both a context and an id.
        if (api == null && context != null && !TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(this.context, appId);
            api.registerApp(appId);// 必须要调用
        }
    }

    @Override
    public Boolean isSupport() {
        // Reports true when no API exists, so a missing id is first reported by doPay.
        return api != null ? api.isWXAppInstalled() : true;
    }

    @Override
    public PayType getPayType() {
        return PayType.PAY_TYPE_WECHAT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public static IPayCallback mIPayCallback;


    @Override
    public void doPay(final Activity context, String payInfo, IPayCallback iPayCallback) {
        // Stored before any check, so even a rejected call replaces the previous callback.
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
            //{"appId":"<APP_ID>","partnerId":"<PARTNER_ID>","nonceStr":"<NONCE>","paySign":"<SIGN>","prepayId":"<PREPAY_ID>","timeStamp":"<TIMESTAMP>", ...}
            json = new JSONObject(payInfo);
            PayReq request = new PayReq();
            // getString throws JSONException when a key is missing. A payload without paySign, for
            // example, sends nothing and is only logged.
            request.appId = json.getString("appId");
            request.partnerId = json.getString("partnerId");
            request.prepayId = json.getString("prepayId");
            // Fixed package value that the WeChat SDK expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = json.getString("nonceStr");
            request.timeStamp = json.getString("timeStamp");
            request.sign = json.getString("paySign");

            api.sendReq(request);
        } catch (JSONException e) {
            // A parse error is only printed; the callback is not invoked.
            e.printStackTrace();
        }

    }

}
