/*
 * Defines the one callback that each share object here reports through, with codes 0 for success,
 * 1 for cancel and 2 for failure.
 */
package com.dalrora.commoditymanager.common.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ShareResponseListener {

    int RESSULT_CODE_SUCCESS = 0; //成功
    int RESULT_CODE_CANCEL = 1;  //取消
    int RESSULT_CODE_FAIL = 2;    //失败

    /**
     * Only marks the code parameter; the compiler does not check passed values against the three
     * constants.
     */
    @Retention( RetentionPolicy.SOURCE )
    @interface ShareResultCode {
        int type() default 0;
    }

    void onComplete(@ShareResponseListener.ShareResultCode int code, String msg);
}
