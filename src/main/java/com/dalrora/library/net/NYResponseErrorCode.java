package com.dalrora.library.net;

/**
 * Description: 业务错误编码
 */
public interface NYResponseErrorCode {
    /**
     * 成功时 returnCode 返回值
     */
    String SUCCESS = "000000";

    /**
     * 需要重新登录
     */
    String ERR_LOGOUT = "000002";

    /**
     * 系统错误
     */
    String ERR_SYSTEM = "0001";

    /**
     * 业务异常
     */
    String ERR_BUSINESS = "0002";

    /**
     * 接口返回结构与app定义不一致
     */
    int ERROR_DIFFER_DATA = 450;

    /**
     * 后台返回的数据为空
     */
    int ERROR_EMPTY_DATA = 449;
}
