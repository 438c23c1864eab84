/*
 * Receives WeChat's callbacks. Each launching or re-delivered intent is passed to the WeChat API
 * with this activity as the handler, and then the activity finishes. Requests from WeChat are
 * ignored; only responses are forwarded on the default EventBus.
 */
package com.dalrora.commoditymanager.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrora.commoditymanager.common.share.WechatShareObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信分享结果页: WeChat answers a share by starting <package>.wxapi.WXEntryActivity. The answer
 * goes on EventBus as a WechatShareObject.Response, and the page closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance with the app id; onNewIntent reuses this same api object.
        api = WXAPIFactory.createWXAPI(this, WechatShareObject.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        // No layout is set; the page exists only to hand the intent on, so it finishes right
        // after.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that was just delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Subscribers on the default bus receive a Response built from the raw resp.
        EventBus.getDefault().post(new WechatShareObject.Response().builder(resp));
    }
}
