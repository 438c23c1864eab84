/*
 * Extends the library's JSON response handler with app-specific handling. Before sending, it reads
 * an encryption flag from NYRequestParam requests. On success it peeks at the body's returnCode to
 * decide whether the body should be treated as the failure type. On failure it turns
 * connect-failure or timeout codes into a no-network code when the device is offline. Each
 * override ends by handing the original arguments, or the adjusted status code, to the superclass.
 */
package com.dalrora.library.net.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrora.library.net.NYRequestParam;
import com.dalrora.library.net.NYResponseErrorCode;
import com.dalvenor.lazy.net.http.core.HttpError;
import com.dalvenor.lazy.net.http.core.JSONHttpResponseHandler;
import com.dalvenor.lazy.net.http.core.RequestParam;
import com.dalvenor.lazy.net.http.core.callback.JSONResponseCallback;
import com.dalvenor.lazy.net.state.NetworkStateReceiver;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class LazyJSONHttpResponseHandler<T extends Serializable, E extends Serializable>
        extends JSONHttpResponseHandler<T, E> {
	private boolean isUseEncrypt;

	public LazyJSONHttpResponseHandler(
			JSONResponseCallback<T, E> responseCallback) {
		super(responseCallback);
	}

	@Override
	public int sendRequest(HttpURLConnection urlConnection, RequestParam request) {
		if (request instanceof NYRequestParam) {
			// Only NYRequestParam carries this flag; for any other request type the field keeps
			// its previous value.
			isUseEncrypt = ((NYRequestParam) request).isUseEncrypt();
		}
		return super.sendRequest(urlConnection, request);
	}

	@Override
	public void sendSuccessMessage(int messageId,
			Map<String, List<String>> headers, byte[] responseByteData) {
		// Decoded here only to inspect the return code; the superclass still receives the raw
		// bytes.
		String data = getResponseString(responseByteData, getResponseCharset());
		// 返回码不是000000时，按失败数据类型解析
		if (data != null) {
			try{
				JSONObject jsonObject = JSON.parseObject(data);
				// A body that is not a JSON object makes parseObject throw, and the catch below
				// leaves the success class unchanged.
				if (jsonObject != null) {
					if(!NYResponseErrorCode.SUCCESS.equals(jsonObject.getString("returnCode"))){
						setSuccessClass(getFailClass());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Always reached, including after a parse exception, so the response is delivered whether
		// or not the return-code check succeeded.
		super.sendSuccessMessage(messageId, headers, responseByteData);
	}
	
	@Override
	public String getResponseString(byte[] stringBytes, String charset) {
		return super.getResponseString(stringBytes, charset);
	}

	/**
	 * 状态码为2或9且没有网络时，都改为状态码1
	 * 
	 * @param messageId
	 * @param statusCode
	 * @param headers
	 * @param responseErrorByteData
	 */
	@Override
	public void sendFailMessage(
			int messageId,
			int statusCode,
			Map<String, java.util.List<String>> headers,
			byte[] responseErrorByteData) {
		// Other status codes, and these two while a network is present, pass through unchanged.
		if ((statusCode == HttpError.CONNECT_FAIL || statusCode == HttpError.TIMEOUT)
				&& !NetworkStateReceiver.isNetwork()) {
			statusCode = HttpError.NO_NETWORK;
		}
		super.sendFailMessage(messageId, statusCode, headers,
				responseErrorByteData);
	}
}
