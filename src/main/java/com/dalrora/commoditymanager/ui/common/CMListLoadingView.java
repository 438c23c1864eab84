/*
 * Switches a BaseQuickAdapter's empty view between loading, empty-data and error states as a load
 * reports start, success and failure through LoadingViewInterface. A state view replaces the list
 * when the adapter holds no data, and also for an empty first page or a forced loading start.
 * Otherwise problems show as toasts, so a failed later page keeps the items already listed. The
 * caller sets curPage and isShowLoading before a load, and isShowLoading is cleared after each
 * success or failure callback. The retry listener is attached to the empty or error view each time
 * one is shown.
 */
package com.dalrora.commoditymanager.ui.common;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.EmptyDataViewHolder;
import com.dalrora.commoditymanager.view.ErrorViewHolder;
import com.dalrora.commoditymanager.view.LoadingViewHolder;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.HttpErrorCodeParseHelps;
import com.dalvenor.lazy.net.http.LoadingViewInterface;

public class CMListLoadingView implements LoadingViewInterface<BaseResponseModel> {
    private Context mContext;
    private BaseQuickAdapter mAdapter;

    private LoadingViewHolder loadingViewHolder;
    private ErrorViewHolder errorViewHolder;
    private EmptyDataViewHolder emptyDataViewHolder;
    /**
     * 1 means the first page; only page 1 lets an empty response clear items already shown.
     */
    private int curPage = 1;
    /**
     * One-shot flag, so it must be set again before each load that should show the loading view.
     */
    private boolean isShowLoading;
    private View.OnClickListener retryListener;

    public CMListLoadingView(Context context, BaseQuickAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        initLoadingViewHolder();
        initErrorViewHolder();
        initEmptyDataViewHolder();

        // curPage is still 1 here, so the loading view is installed at construction whenever an
        // adapter is given.
        if (loadingViewHolder != null && mAdapter != null) {
            if (curPage == 1 || isEmpty()) {
                mAdapter.setEmptyView(loadingViewHolder.getContentView());
            }
        }
    }

    private void initLoadingViewHolder() {
        loadingViewHolder = new LoadingViewHolder(mContext, null);
    }

    private void initErrorViewHolder() {
        errorViewHolder = new ErrorViewHolder(mContext, null);//错误视图
    }

    private void initEmptyDataViewHolder() {
        emptyDataViewHolder = new EmptyDataViewHolder(mContext, null);//列表没数据的视图
    }

    public void setLoadingHint(CharSequence hint) {
        if (loadingViewHolder == null) {
            return;
        }
        loadingViewHolder.setLoadingHint(hint);
    }

    public void setErrorHint(CharSequence errorText) {
        if (errorViewHolder == null) {
            return;
        }
        errorViewHolder.setErrorHint(errorText);
    }

    public void setEmptyHint(CharSequence emptyHint) {
        if (emptyDataViewHolder != null) {
            emptyDataViewHolder.setEmptyHint(emptyHint);
        }
    }

    /**
     * 设置当前页
     *
     * @param page 页码
     */
    public void setCurPage(int page) {
        curPage = page;
    }

    /**
     * 设置是否显示加载视图
     *
     */
    public void setShowLoading(boolean loading) {
        isShowLoading = loading;
    }

    /**
     * 加载开始
     *
     */
    @Override
    public void loadStart(int loadId) {
        if (loadingViewHolder != null && mAdapter != null) {
            // A forced or empty-list start clears the items before showing the spinner, so a
            // refresh with isShowLoading empties the visible list.
            if (isShowLoading || isEmpty()) {
                mAdapter.setList(null);
                mAdapter.setEmptyView(loadingViewHolder.getContentView());
            }
        }
    }

    /**
     * 加载成功
     *
     */
    @Override
    public void loadSuccess(int loadId, BaseResponseModel responseData) {
        if (responseData != null) {
            // Only return code "000000" counts as success; any other code shows the server's
            // return message as a view or a toast.
            if ("000000".equals(responseData.getReturnCode())) {
                // A successful response that is not empty changes nothing in this class.
                if (responseData.isEmpty()) {
                    if (mAdapter != null) {
						// Example: an empty page 3 while 40 items are listed leaves the list
						// alone, while an empty page 1 clears those items and shows the empty
						// view.
						if (curPage == 1 || isEmpty()) {
							emptyDataViewHolder.setOnRetryListener(retryListener);
							if (!isEmpty()) {
								mAdapter.setList(null);
							}
							mAdapter.setEmptyView(emptyDataViewHolder.getContentView());
						}

                    }
                }
            } else {
                // The error view is used only when nothing is listed; otherwise the message is
                // toasted and the items stay.
                if (errorViewHolder != null && mAdapter != null && (isEmpty())) {
                    errorViewHolder.setErrorHint(responseData.getReturnMsg());
                    errorViewHolder.setOnRetryListener(retryListener);
                    mAdapter.setEmptyView(errorViewHolder.getContentView());
                } else {
                    ToastUtils.show(responseData.getReturnMsg());
                }
            }
        } else {
            // A null response gets the same choice between view and toast, with a fixed message.
            if (errorViewHolder != null && mAdapter != null && isEmpty()) {
                errorViewHolder.setErrorHint("\u8fd4\u56de\u6570\u636e\u5404\u5f0f\u4e0eapp\u7aef\u4e0d\u4e00\u81f3,\u5bfc\u81f4json\u89e3\u6790\u5931\u8d25,\u6216\u8005\u670d\u52a1\u6839\u672c\u5c31\u6ca1\u6709\u8fd4\u56de\u6570\u636e,\u8bf7\u4e0e\u670d\u52a1\u7aef\u5f00\u53d1\u6c9f\u901a");
                errorViewHolder.setOnRetryListener(retryListener);
                mAdapter.setEmptyView(errorViewHolder.getContentView());
            } else {
                ToastUtils.show("\u8fd4\u56de\u6570\u636e\u5404\u5f0f\u4e0eapp\u7aef\u4e0d\u4e00\u81f3,\u5bfc\u81f4json\u89e3\u6790\u5931\u8d25,\u6216\u8005\u670d\u52a1\u6839\u672c\u5c31\u6ca1\u6709\u8fd4\u56de\u6570\u636e,\u8bf7\u4e0e\u670d\u52a1\u7aef\u5f00\u53d1\u6c9f\u901a");
            }
        }
        isShowLoading = false;
    }

    /**
     * 加载失败
     *
     */
    @Override
    public void loadFail(int loadId, int failCode, String failMessage) {
        // The shown text comes from the status code alone; failMessage is not used.
        String errorMsg = HttpErrorCodeParseHelps.getMessageByStatusCode(failCode);
		// ERROR_EMPTY_DATA shows the empty view rather than the error view, but only when the list
		// is empty; with items listed it falls back to a toast.
		if (failCode == HttpErrorCodeParseHelps.ERROR_EMPTY_DATA) {
			if (emptyDataViewHolder != null && mAdapter != null && isEmpty()) {
				emptyDataViewHolder.setOnRetryListener(retryListener);
				mAdapter.setList(null);
				mAdapter.setEmptyView(emptyDataViewHolder.getContentView());
			} else {
                ToastUtils.show(errorMsg);
			}
		} else {
            if (errorViewHolder != null && mAdapter != null && isEmpty()) {
                errorViewHolder.setErrorHint(errorMsg);
                errorViewHolder.setOnRetryListener(retryListener);
                mAdapter.setList(null);
                mAdapter.setEmptyView(errorViewHolder.getContentView());
            } else {
                ToastUtils.show(errorMsg);
            }
        }
        isShowLoading = false;
    }

    private boolean isEmpty() {
        // Needs a non-null adapter, which each caller checks first. A null data list counts as
        // empty.
        return (mAdapter.getData() == null || mAdapter.getData().isEmpty());
    }

    /**
     * 设置重试监听器
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

}
