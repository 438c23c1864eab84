/*
 * Gives every IUiListener callback an empty body, so a subclass such as the QQ share listener
 * overrides only the results it handles.
 */
package com.dalrora.commoditymanager.common.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 基本的QQ分享
 */

abstract public class BaseQQUIListener implements IUiListener {

    @Override
    public void onComplete(Object response) { //分享成功

    }

    @Override
    public void onError(UiError uiError) { //出错

    }

    @Override
    public void onWarning(int i) {
    }

    @Override
    public void onCancel() { //分享取消

    }
}
