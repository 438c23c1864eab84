/*
 * Common envelope of an API response, returnCode and returnMsg, which subclasses extend with their
 * own data and emptiness check.
 */
package com.dalrora.library.net;

import java.io.Serializable;

/**
 * 接口返回的公共结构: returnCode, returnMsg. 子类各自声明 data 并覆盖 isEmpty().
 */
public class BaseResponseModel implements Serializable {

    /**
     * Both fields are plain Strings, so they serialize with the model.
     */
    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    /**
     * 返回的数据是否为空; 没有 data 的返回结构不算空
     */
    public boolean isEmpty() {
        return false;
    }
}
