// Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (not served by any registry
// reached here). It cannot reach Alipay, so every payment answers unpaid: resultStatus 4000
// (订单支付失败). It never answers 9000 (paid). Only the members TFAlipay calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Same result format as the SDK: resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付宝SDK不可用, 订单未支付};result={}";
    }
}
