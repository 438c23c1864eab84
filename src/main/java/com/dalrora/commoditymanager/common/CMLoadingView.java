/*
 * Turns request lifecycle callbacks into states of a LayoutLoadingView. The view shows loading on
 * start, and content or an empty state when a cached or live response has return code "000000". A
 * live response with any other code shows its return message as an error. Each method does nothing
 * when the view is null.
 */
package com.dalrora.commoditymanager.common;

import com.dalrora.commoditymanager.R;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.HttpErrorCodeParseHelps;
import com.dalrora.library.view.LayoutLoadingView;
import com.dalvenor.lazy.net.http.CacheLoadingViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据请求状态切换加载视图
 */
public class CMLoadingView implements CacheLoadingViewInterface<BaseResponseModel> {
    private LayoutLoadingView loadingView;

    public CMLoadingView(LayoutLoadingView loadingView) {
        this.loadingView = loadingView;
        if (loadingView != null) {
            // The view shows loading as soon as this object is built, before loadStart arrives.
            loadingView.showLoading();
        }
    }

    @Override
    public void loadStart(int loadId) {
        if (loadingView != null) {
            // Skips showLoading when the view is already loading, so it is not triggered twice.
            if (!loadingView.isLoading()) {
                loadingView.showLoading();
            }
        }
    }

    @Override
    public void loadCache(int loadId, BaseResponseModel cacheData) {
        if (loadingView != null) {
            if (cacheData != null) {
                // Cached data with any other return code is ignored, so the view stays as it is
                // until the live result arrives.
                if ("000000".equals(cacheData.getReturnCode())) {
                    if (cacheData.isEmpty()) {
                        setEmptyLoadingView(loadId);
                    } else {
                        loadingView.showContent();
                    }
                }
            }
        }
    }

    @Override
    public void loadSuccess(int loadId, BaseResponseModel responseData) {
        if (loadingView != null) {
            if (responseData != null) {
                if ("000000".equals(responseData.getReturnCode())) {
                    if (responseData.isEmpty()) {
                        setEmptyLoadingView(loadId);
                    } else {
                        loadingView.showContent();
                    }
                } else {
                    // Passes the id of errorStateContentTextView to showError together with the
                    // message.
                    List<Integer> ids = new ArrayList<Integer>();
                    ids.add(R.id.errorStateContentTextView);
                    loadingView.showError(null, responseData.getReturnMsg(), null, ids);
                }
            } else {
                // A null response, for example after a JSON parse failure, shows an empty state
                // with diagnostic text rather than an error.
                loadingView.showEmpty(null, "返回数据为空", "返回数据各式与app端不一至,导致json解析失败,或者服务根本就没有返回数据,请与服务端开发沟通");
            }
        }
    }

    @Override
    public void loadFail(int loadId, int failCode, String failMessage) {
        // The message shown is derived from failCode alone.
        String message = HttpErrorCodeParseHelps.getMessageByStatusCode(failCode);
        if (loadingView != null) {
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(R.id.errorStateContentTextView);
            loadingView.showError(null, message, null, ids);
        }
    }


    private void setEmptyLoadingView(int loadId) {
        // Content is unlocked before the empty state is shown.
        loadingView.setIsLockContent(false);
        loadingView.showEmpty(null, "暂无记录", "");
    }
}
