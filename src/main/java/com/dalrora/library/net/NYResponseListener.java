/*
 * Plain success and failure callbacks for requests identified by messageId.
 */
package com.dalrora.library.net;

public interface NYResponseListener {

    void onSuccess(int messageId, BaseResponseModel data);

    void onFail(int messageId, String returnCode, String returnMsg, BaseResponseModel data);

}
