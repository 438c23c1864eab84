/*
 * Callbacks for request results keyed by messageId, plus one that delivers cached response data.
 */
package com.dalrora.library.net;

public interface NYCacheResponseListener {

    void onSuccess(int messageId, BaseResponseModel data);

    void onFail(int messageId, String returnCode, String returnMsg, BaseResponseModel data);

    void onLoadCache(int messageId, BaseResponseModel data);
}
