/*
 * Implements the Alipay channel of the payment interface. doPay checks the activity and the order
 * string, runs the SDK's PayTask on a new thread, and posts the raw result string back to the main
 * looper. There getValue extracts resultStatus, which decides between onSuccess and onFailure.
 * init and onActivityResult do nothing for this channel, and isSupport always reports true.
 */
package com.draleno.pay.sdk.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.draleno.pay.sdk.core.IAggregatePayment;
import com.draleno.pay.sdk.core.IPayCallback;
import com.draleno.pay.sdk.core.PayType;

/**
 * 支付宝支付. PayTask 在子线程中执行, 结果回到主线程交给回调;
 * 只有 resultStatus 为 9000 时算支付成功.
 */
public class TFAlipay implements IAggregatePayment<Boolean> {
    private static final String RESULT_STATUS_PAID = "9000";

    @Override
    public PayType getPayType() {
        return PayType.PAY_TYPE_ALIPAY;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public Boolean isSupport() {
        return true;
    }

    @Override
    public void doPay(final Activity context, final String payInfo, final IPayCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure(getPayType(), "activity不能为空!");
            }
            return;
        }
        if (TextUtils.isEmpty(payInfo)) {
            if (callback != null) {
                callback.onFailure(getPayType(), "订单参数不能为空");
            }
            return;
        }
        // The handler is created on the calling thread but bound to the main looper, so the
        // callback runs on the main thread whichever thread called doPay.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(context).pay(payInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // Any other status, or a result without resultStatus, counts as failure;
                        // the full result string goes to the callback either way.
                        if (RESULT_STATUS_PAID.equals(getValue(result, "resultStatus"))) {
                            callback.onSuccess(getPayType(), result);
                        } else {
                            callback.onFailure(getPayType(), result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 从 key={value};key={value} 格式的结果中取值, 没有时返回null
     */
    private static String getValue(String result, String key) {
        if (result == null) {
            return null;
        }
        // Example: for "resultStatus={9000};memo={}" the prefix "resultStatus={" is found at 0,
        // start moves to 14, and the first "}" after it is at 18, which gives "9000".
        String prefix = key + "={";
        int start = result.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = result.indexOf("}", start);
        return end < 0 ? null : result.substring(start, end);
    }
}
