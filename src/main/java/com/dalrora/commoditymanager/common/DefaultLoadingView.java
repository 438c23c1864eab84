/*
 * One progress dialog is built up front and reused for every request, whatever its loadId, so with
 * overlapping requests the first one to finish closes it while the others may still be running.
 */
package com.dalrora.commoditymanager.common;

import android.content.Context;

import com.dalrora.commoditymanager.view.kprogresshud.KProgressHUD;
import com.dalrora.library.net.BaseResponseModel;
import com.dalvenor.lazy.net.http.LoadingViewInterface;

/**
 * 接口请求时的模态加载框：开始时显示，成功或失败后关闭。提示信息由请求的回调处理。
 */
public class DefaultLoadingView implements LoadingViewInterface<BaseResponseModel> {

    private KProgressHUD progressHUD;

    public DefaultLoadingView(Context context) {
        // Because the dialog cannot be cancelled, the back key does not close it; only loadSuccess
        // or loadFail does.
        progressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void loadStart(int loadId) {
        // The check stops a second loadStart, such as one from a parallel request, from showing a
        // dialog that is already on screen.
        if (!progressHUD.isShowing()) {
            progressHUD.show();
        }
    }

    @Override
    public void loadSuccess(int loadId, BaseResponseModel responseData) {
        progressHUD.dismiss();
    }

    @Override
    public void loadFail(int loadId, int failCode, String failMessage) {
        progressHUD.dismiss();
    }
}
