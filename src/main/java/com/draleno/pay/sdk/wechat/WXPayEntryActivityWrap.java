/*
 * Activity that receives WeChat's pay response. onCreate and onNewIntent pass the incoming intent
 * to an IWXAPI built with TFWechatPay.appId. onResp turns a pay response into a call on the
 * callback held in TFWechatPay.mIPayCallback, and other response types and requests are ignored.
 */
package com.draleno.pay.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draleno.pay.sdk.core.IPayCallback;
import com.draleno.pay.sdk.core.PayType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页的基类. 应用的 wxapi.WXPayEntryActivity 继承它;
 * 微信返回的支付结果交给 {@link TFWechatPay} 发起支付时保存的回调, 每个结果只交一次.
 */
public class WXPayEntryActivityWrap extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, TFWechatPay.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        IPayCallback callback = TFWechatPay.mIPayCallback;
        if (callback == null) {
            return;
        }
        // The shared field is cleared before calling out, so a repeated response finds null and
        // returns above, and each stored callback is called at most once.
        TFWechatPay.mIPayCallback = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(PayType.PAY_TYPE_WECHAT, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onFailure(PayType.PAY_TYPE_WECHAT, "用户取消支付");
        } else {
            // Codes other than OK and user-cancel report the SDK's error text, with a fixed
            // message when that text is null.
            callback.onFailure(PayType.PAY_TYPE_WECHAT, resp.errStr != null ? resp.errStr : "支付失败");
        }
    }
}
