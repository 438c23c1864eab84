/*
 * Adapts the library's generic cache and response callbacks to an NYCacheResponseListener that
 * works with BaseResponseModel. Cached data is forwarded only when it carries the success code and
 * is not empty. A fresh response is reported as success, as an empty-data or wrong-type failure,
 * or as a server error through the overridable onSuccessErrorManage hook. Transport failures reach
 * onFail with the status code as a string and a message looked up from HttpErrorCodeParseHelps,
 * except cancel and task-exists codes, which are dropped.
 */
package com.dalrora.library.net.http.cache;

import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.HttpErrorCodeParseHelps;
import com.dalrora.library.net.NYCacheResponseListener;
import com.dalrora.library.net.NYResponseErrorCode;
import com.dalvenor.lazy.net.http.cache.CacheResponseListener;
import com.dalvenor.lazy.net.http.core.HttpError;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NYWrapCacheResponseListener<T extends Serializable, E extends Serializable> implements
		CacheResponseListener<T, E> {
	/**
	 * May be null when the no-argument constructor is used; each callback then does nothing.
	 */
	private NYCacheResponseListener mResponseListener;

	public NYWrapCacheResponseListener() {
	}
	
	public NYWrapCacheResponseListener(NYCacheResponseListener responseListener) {
		mResponseListener = responseListener;
	}
	
	public void setResponseListener(NYCacheResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
	}

	@Override
	public void onStart(int messageId) {
	}

	@Override
	public void onLoadCache(int messageId, Map<String, List<String>> headers,
			T cacheData) {
		if (mResponseListener != null && cacheData != null) {
			if (cacheData instanceof BaseResponseModel) {
				BaseResponseModel responseData = (BaseResponseModel) cacheData;
				// Cache entries failing either check are silently skipped, whereas onSuccess
				// reports empty data as a failure.
				if (NYResponseErrorCode.SUCCESS.equals(responseData.getReturnCode()) && !responseData.isEmpty()) {
					mResponseListener.onLoadCache(messageId, responseData);
				}
			}
		}
	}

	@Override
	public void onSuccess(int messageId, Map<String, List<String>> headers,
			T data) {
		if (mResponseListener != null) {
			if (data != null) {
				if (data instanceof BaseResponseModel) {
					BaseResponseModel responseData = (BaseResponseModel) data;
					if (NYResponseErrorCode.SUCCESS.equals(responseData.getReturnCode())) {
						// A success code with empty content is still reported as ERROR_EMPTY_DATA.
						if (responseData.isEmpty()) {
							mResponseListener.onFail(messageId,
									String.valueOf(HttpErrorCodeParseHelps.ERROR_EMPTY_DATA),
									"后台返回的数据为空", null);
						} else {
							mResponseListener.onSuccess(messageId, responseData);
						}
					} else {
						onSuccessErrorManage(messageId, responseData.getReturnCode(),
								responseData.getReturnMsg(), responseData);
					}
				} else {
					// Reached when the body was parsed into a type other than BaseResponseModel.
					mResponseListener.onFail(messageId,
							String.valueOf(HttpErrorCodeParseHelps.ERROR_DIFFER_DATA),
							"返回数据与app端定义数据不一致", null);
				}
			} else {
				mResponseListener.onFail(messageId,
						String.valueOf(HttpErrorCodeParseHelps.ERROR_EMPTY_DATA),
						"后台返回的数据为空", null);
			}
		}
	}
	
	@Override
	public void onFail(int messageId, int statusCode,
			Map<String, List<String>> headers, E data) {
		if (mResponseListener != null) {
			if (statusCode == HttpError.CANCEL
				|| statusCode == HttpError.TASK_EXISTS) {
				// 这两种状态码不回调错误
				return;
			}
			// Error bodies of any other type are not forwarded; the listener gets null instead.
			BaseResponseModel errorData = null;
			if (data != null) {
				if (data instanceof BaseResponseModel) {
					errorData = (BaseResponseModel) data;
				}
			}
			
			mResponseListener.onFail(messageId, String.valueOf(statusCode), 
					HttpErrorCodeParseHelps.getMessageByStatusCode(statusCode),
					errorData);
		}
	}
	
	/**
	 * Relies on mResponseListener being non-null, which onSuccess checks before calling; by
	 * default it forwards the server's code, message and model.
	 */
	protected void onSuccessErrorManage(int messageId, String statusCode, String error, 
			BaseResponseModel errorData) {
		mResponseListener.onFail(messageId, statusCode, error, errorData);
	}

}
