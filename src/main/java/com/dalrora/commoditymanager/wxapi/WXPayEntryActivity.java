/*
 * Runs the payment SDK wrapper's onCreate handling for WeChat pay results, then finishes itself at
 * once.
 */
package com.dalrora.commoditymanager.wxapi;

import android.os.Bundle;

import com.draleno.pay.sdk.wechat.WXPayEntryActivityWrap;

public class WXPayEntryActivity extends WXPayEntryActivityWrap {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
