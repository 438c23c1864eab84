/*
 * Holds one payment channel per PayType. addPay initializes a channel with the manager's activity
 * and debug flag before storing it. doPay looks the channel up and either delegates to it or
 * reports failure, and onActivityResult is passed to every stored channel.
 */
package com.draleno.pay.sdk.core;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聚合支付: 持有各支付渠道, 按支付类型分发支付和页面结果.
 * 同一支付类型后加入的渠道替换先加入的.
 */
public class TFPayManager {
    private final Activity activity;
    private final boolean isDebug;
    private final Map<PayType, IAggregatePayment<?>> payments = new LinkedHashMap<>();

    public TFPayManager(Activity activity, boolean isDebug) {
        this.activity = activity;
        this.isDebug = isDebug;
    }

    public void addPay(IAggregatePayment<?> payment) {
        payment.init(activity, isDebug);
        // A later channel with the same PayType replaces the earlier one, but LinkedHashMap keeps
        // the key's first position, which fixes the order onActivityResult visits channels in.
        payments.put(payment.getPayType(), payment);
    }

    /**
     * 已加入该渠道且渠道报告支持
     */
    public boolean isSupport(PayType payType) {
        IAggregatePayment<?> payment = payments.get(payType);
        // Boolean.TRUE.equals makes a null or non-Boolean isSupport result count as unsupported.
        return payment != null && Boolean.TRUE.equals(payment.isSupport());
    }

    public void doPay(Activity context, PayType payType, String orderInfo, IPayCallback callback) {
        IAggregatePayment<?> payment = payments.get(payType);
        if (payment == null) {
            if (callback != null) {
                callback.onFailure(payType, "不支持该支付方式");
            }
            return;
        }
        payment.doPay(context, orderInfo, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IAggregatePayment<?> payment : payments.values()) {
            payment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
