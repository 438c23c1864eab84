/*
 * Turns an integer status code into a Chinese message for the user, checking connectivity first so
 * that any code yields the no-network text while offline. Known HttpError transport codes and a
 * fixed set of HTTP codes map to fixed strings, and every other code falls back to one generic
 * server message. The 449 and 450 constants are app-defined codes for empty and mismatched
 * response bodies.
 */
package com.dalrora.library.net;

import com.dalrora.library.app.BaseApplication;
import com.dalrora.library.utils.networklibs.utils.NetworkUtils;
import com.dalvenor.lazy.net.http.core.HttpError;

public class HttpErrorCodeParseHelps {

    /**
     * 接口返回结构与app定义不一致
     */
    public static final int ERROR_DIFFER_DATA = 450;

    /**
     * 后台返回的数据为空
     */
    public static final int ERROR_EMPTY_DATA = 449;

    /**
     * 根据状态码返回提示文字，无网络时优先提示网络不可用
     */
    public static String getMessageByStatusCode(int statusCode) {
        // This runs before the switch, so even a 200 returns this text while offline; it reads the
        // application from BaseApplication on every call.
        if (!NetworkUtils.isAvailable(BaseApplication.getApplication())) {
            return "没有网络，请检查网络链接";
        }
        // Case labels must be distinct constants, so a new literal case must not equal any
        // HttpError value used here.
        switch (statusCode) {
            case HttpError.NO_NETWORK:
            case HttpError.CONNECT_FAIL:
            case HttpError.IO_ERROR:
                return "网络不给力呀～";
            case HttpError.CANCEL:
                return "用户取消了请求";
            case HttpError.TIMEOUT:
                return "网络不给力呀～";
            case HttpError.FILE_EXISTS:
                return "文件已存在";
            case HttpError.FILE_NOT_FOUND://需要上传的文件不存在。
                return "需要上传的文件不存在";
            case HttpError.SSL_ERROR://SSL 错误。
                return "SSL错误";
            // Example: status 401 while online returns the unauthorized text below, while 404 or
            // 301 has no case and reaches the fallback.
            case 200://(成功)服务器已成功处理了请求
                return "(成功)服务器已成功处理了请求";
            case 201://(已创建)请求成功并且服务器创建了新的资源
                return "(已创建)请求成功并且服务器创建了新的资源";
            case 202://(已接受)服务器已接受请求，但尚未处理
                return "(已接受)服务器已接受请求，但尚未处理";
            case 203://(非授权信息)服务器已成功处理了请求，但返回的信息可能来自另一来源
                return "(非授权信息)服务器已成功处理了请求，但返回的信息可能来自另一来源";
            case 300://(多种选择)针对请求，服务器可执行多种操作
                return "(多种选择)针对请求，服务器可执行多种操作";
            case 302://(临时移动)服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来响应以后的请求
                return "(临时移动)服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来响应以后的请求";
            case 303://(查看其他位置)请求者应当对不同的位置使用单独的 GET 请求来检索响应时，服务器返回此代码
                return "(查看其他位置)请求者应当对不同的位置使用单独的 GET 请求来检索响应时，服务器返回此代码";
            case 304://(未修改)自从上次请求后，请求的网页未修改过
                return "(未修改)自从上次请求后，请求的网页未修改过";
            case 305://(使用代理)请求者只能使用代理访问请求的网页
                return "(使用代理)请求者只能使用代理访问请求的网页";
            case 306://(未使用)
                return "(未使用)";
            case 307://(临时重定向)服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来响应以后的请求
                return "(临时重定向)服务器目前从不同位置的网页响应请求，但请求者应继续使用原有位置来响应以后的请求";
            case 400:
                return "(错误请求)服务器不理解请求的语法";
            case 401:
                return "(未授权)请求要求身份验证";
            case 402:
                return "需要付款,表示计费系统已有效";
            default:
                break;
        }
        // This is the fallback for every unlisted code, including all 5xx codes.
        return "服务器开了个小差～";
    }
}
