/*
 * Adapts the HTTP library's ResponseListener to NYResponseListener, turning results into onSuccess
 * or onFail with a string return code. For transport failures, that code is the numeric status. A
 * body that is missing, of the wrong type, empty, or carries a non-success returnCode becomes
 * onFail with app code 449 or 450, or with the server's own code. A business code or message
 * meaning re-login also sends a login-status broadcast. The setter can swap the listener, and
 * while it is null every callback is ignored.
 */
package com.dalrora.library.net;

import android.content.Intent;

import com.dalrora.library.app.BaseApplication;
import com.dalvenor.lazy.net.http.ResponseListener;
import com.dalvenor.lazy.net.http.core.HttpError;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NYWrapResponseListener<T extends Serializable, E extends Serializable> implements ResponseListener<T, E> {
    private NYResponseListener mResponseListener;

    public NYWrapResponseListener(NYResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    public void setResponseListener(NYResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void onStart(int messageId) {
    }

    @Override
    public void onSuccess(int messageId, Map<String, List<String>> headers, T data) {
        if (mResponseListener == null) {
            return;
        }
        if (data == null) {
            mResponseListener.onFail(messageId, String.valueOf(HttpErrorCodeParseHelps.ERROR_EMPTY_DATA), "后台返回的数据为空", null);
            return;
        }
        if (!(data instanceof BaseResponseModel)) {
            mResponseListener.onFail(messageId, String.valueOf(HttpErrorCodeParseHelps.ERROR_DIFFER_DATA), "返回数据与app端定义数据不一致", null);
            return;
        }
        // The returnCode is checked before isEmpty, so a business error is reported even when the
        // body has no data.
        BaseResponseModel responseModel = (BaseResponseModel) data;
        // 业务错误交给 onSuccessErrorManage 处理
        if (!NYResponseErrorCode.SUCCESS.equals(responseModel.getReturnCode())) {
            onSuccessErrorManage(messageId, responseModel.getReturnCode(), responseModel.getReturnMsg() , responseModel);
            return;
        }
        if (responseModel.isEmpty()) {
            mResponseListener.onFail(messageId, String.valueOf(HttpErrorCodeParseHelps.ERROR_EMPTY_DATA), "后台返回的数据为空", null);
            return;
        }
        // This is reached only for a BaseResponseModel with returnCode 000000 that is not empty.
        mResponseListener.onSuccess(messageId, responseModel);
    }

    @Override
    public void onFail(int messageId, int statusCode, Map<String, List<String>> headers, E data) {
        if (mResponseListener == null) {
            return;
        }
        // 状态码 7(用户取消请求) 和 20 不回调
        if (statusCode == HttpError.CANCEL || statusCode == HttpError.TASK_EXISTS) {
            return;
        }
        // A body of any other type is passed on as null.
        BaseResponseModel baseResponseModel = null;
        if (data != null && data instanceof BaseResponseModel) {
            baseResponseModel = (BaseResponseModel) data;
        }
        // Example: status 401 reaches the listener as returnCode "401".
        mResponseListener.onFail(messageId, String.valueOf(statusCode), HttpError.getMessageByStatusCode(statusCode), baseResponseModel);
    }

    protected void onSuccessErrorManage(int messageId, String returnCode, String returnMsg, BaseResponseModel data) {
        // There is no null check here, so overriding subclasses or direct callers need a listener
        // set; the listener hears the failure before the broadcast goes out.
        mResponseListener.onFail(messageId, returnCode, returnMsg, data);
        //处理退出逻辑
        if (NYResponseErrorCode.ERR_LOGOUT.equals(returnCode) || "请登录".equals(returnMsg)) {
            String LOGIN_STATUS_ACTION = "com.dalrora.commoditymanager.LOGIN_STATUS";
            Intent intent = new Intent();
            intent.setAction(LOGIN_STATUS_ACTION);
            BaseApplication.getApplication().sendBroadcast(intent);
        }
    }
}
