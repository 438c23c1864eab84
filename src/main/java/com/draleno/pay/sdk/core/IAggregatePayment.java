package com.draleno.pay.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 一个支付渠道
 *
 * @param <T> isSupport() 的结果类型
 */
public interface IAggregatePayment<T> {

    PayType getPayType();

    /**
     * 加入 {@link TFPayManager} 时调用
     */
    void init(Context context, boolean isDebug);

    /**
     * 当前设备是否支持该渠道
     */
    T isSupport();

    /**
     * 发起支付, 结果通过 callback 返回
     */
    void doPay(Activity context, String payInfo, IPayCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
