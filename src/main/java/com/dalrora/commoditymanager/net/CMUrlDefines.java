/*
 * Keeps server addresses in mutable static fields with defaults; setEnvironment replaces them all
 * from an API URL and an H5 URL.
 */
package com.dalrora.commoditymanager.net;

import java.net.URI;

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
     * STS、OSS 与图片地址，跟随 API 服务器
     */
    public static String STS_SERVER_ADDRESS = "https://api.commodity.example/sts/token";
    public static String OSS_ENDPOINT_ADDRESS = "https://oss-cn-hangzhou.aliyuncs.com";
    public static String IMAGE_HOST_ADDRESS = "http://img.commodity.example/";


    public static void setEnvironment(String apiUrl,  String h5Url, String pushUrl ) {
        BASE_API_URL_ADDRESS = apiUrl ;
        BASE_H5_URL_ADDRESS = h5Url ;
        URI api = URI.create(apiUrl);
        String server = api.getScheme() + "://" + api.getRawAuthority();
        STS_SERVER_ADDRESS = server + "/sts/token";
        OSS_ENDPOINT_ADDRESS = server;
        IMAGE_HOST_ADDRESS = server + "/img/";
    }

}
