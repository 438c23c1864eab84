package com.draleno.pay.sdk.core;

/**
 * 支付渠道
 */
public enum PayType {
    /**
     * 微信App支付
     */
    PAY_TYPE_WECHAT,
    /**
     * 拉起微信小程序支付
     */
    PAY_TYPE_WECHAT_MINI,
    /**
     * 支付宝支付
     */
    PAY_TYPE_ALIPAY
}
