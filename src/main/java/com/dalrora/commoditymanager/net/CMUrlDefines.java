package com.dalrora.commoditymanager.net;

/**
 * 记录各种链接地址
 */

public class CMUrlDefines {
    public static String BASE_API_URL_ADDRESS = "https://api.commodity.example/v1/admin/zdl";
    /**
     * H5连接地址
     */
    public static String BASE_H5_URL_ADDRESS  = "";


    /**
     * Only requests built after this call use the new API address.
     */
    public static void setEnvironment(String NEW_BASE_API_URL_ADDRESS,  String NEW_BASE_H5_URL_ADDRESS, String NEW_PUSH_URL_ADDRESS ) {
        BASE_API_URL_ADDRESS = NEW_BASE_API_URL_ADDRESS ;
        BASE_H5_URL_ADDRESS = NEW_BASE_H5_URL_ADDRESS ;
    }

}
