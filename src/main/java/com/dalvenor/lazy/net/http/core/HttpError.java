/*
 * Maps failures to codes and codes to messages shown to the user. getStatusCodeByException
 * classifies an exception by its type. getMessageByStatusCode returns the text for a library code
 * or a common HTTP status. Library codes are all below 100, so JSONHttpResponseHandler can treat
 * any status of 100 or more as a real HTTP response and anything lower as a local failure.
 */
package com.dalvenor.lazy.net.http.core;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.NoRouteToHostException;

import javax.net.ssl.SSLException;

/**
 * 状态码与提示文字。小于 100 的是本库自己的错误码，其余为 HTTP 状态码。
 */
public class HttpError {
    /** 没有网络 */
    public static final int NO_NETWORK = 1;
    /** 连接服务器失败（域名解析失败、连接被拒绝等） */
    public static final int CONNECT_FAIL = 2;
    /** 读写数据出错 */
    public static final int IO_ERROR = 3;
    /** 请求被取消 */
    public static final int CANCEL = 7;
    /** 超时 */
    public static final int TIMEOUT = 9;
    /** 文件已存在 */
    public static final int FILE_EXISTS = 15;
    /** 需要上传的文件不存在 */
    public static final int FILE_NOT_FOUND = 16;
    /** SSL 错误 */
    public static final int SSL_ERROR = 17;
    /** 同一 messageId 的请求还在进行，本次请求被丢弃 */
    public static final int TASK_EXISTS = 20;

    /**
     * 根据异常得到错误码
     */
    public static int getStatusCodeByException(Exception e) {
        // An exception that matches none of the listed types falls back to IO_ERROR; for example,
        // an EOFException gives 3.
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return CONNECT_FAIL;
        }
        if (e instanceof FileNotFoundException) {
            return FILE_NOT_FOUND;
        }
        return IO_ERROR;
    }

    public static String getMessageByStatusCode(int statusCode) {
        switch (statusCode) {
            case NO_NETWORK:
                return "网络不可用，请检查网络设置";
            case CONNECT_FAIL:
                return "连接服务器失败";
            case IO_ERROR:
                return "网络数据读写失败";
            case CANCEL:
                return "请求已取消";
            case TIMEOUT:
                return "网络连接超时";
            case FILE_EXISTS:
                return "文件已存在";
            case FILE_NOT_FOUND:
                return "文件不存在";
            case SSL_ERROR:
                return "SSL证书校验失败";
            case TASK_EXISTS:
                return "请求正在进行中";
            case 400:
                return "请求参数错误";
            case 401:
                return "未授权";
            case 403:
                return "禁止访问";
            case 404:
                return "请求的地址不存在";
            case 500:
                return "服务器内部错误";
            // 502, 503 and 504 share one message.
            case 502:
            case 503:
            case 504:
                return "服务器暂时不可用";
            // An unlisted code still gets a message with the number in it; for example, 418 gives
            // the generic failure text ending in (418).
            default:
                return "请求失败(" + statusCode + ")";
        }
    }
}
