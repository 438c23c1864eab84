package com.draleno.pay.sdk.core;

/**
 * 支付结果回调
 */
public interface IPayCallback {

    /**
     * 支付成功
     */
    void onSuccess(PayType payType, String result);

    /**
     * 支付失败或取消, result 为原因
     */
    void onFailure(PayType payType, String result);
}
