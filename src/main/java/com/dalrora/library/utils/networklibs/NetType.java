/*
 * Network kinds used by NetWork, which defaults to AUTO.
 */
package com.dalrora.library.utils.networklibs;

/**
 * @Description: 网络类型
 */
public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
