/*
 * Hands each incoming callback intent to the DingTalk SDK with this activity as the event handler.
 * Only responses are forwarded; requests are ignored.
 */
package com.dalrora.commoditymanager.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.dalrora.commoditymanager.common.share.DDShareObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 钉钉分享结果页: DingTalk answers a share by starting <package>.ddshare.DDShareActivity. The
 * answer goes on EventBus as a DDShareObject.Response, and the page closes at once.
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    private IDDShareApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must exist before any handleIntent call; onNewIntent reuses this instance, which
        // onCreate always sets first.
        api = DDShareApiFactory.createDDShareApi(this, DDShareObject.IDD_APP_ID, true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback, not the one that first started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests coming from DingTalk are deliberately ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Subscribers receive the SDK's BaseResp unchanged inside the wrapper and read the share
        // result from it there.
        EventBus.getDefault().post(new DDShareObject.Response(resp));
    }
}
