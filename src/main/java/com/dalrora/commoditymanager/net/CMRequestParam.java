/*
 * Builds an HTTP request from a string resource id: the constructor resolves the URL against the
 * base API address in CMUrlDefines, sets one-minute timeouts and fixed headers, and adds a token
 * header when stored user info holds one. Body fields go in one at a time or merged from an object
 * through fastjson, and getSendData serializes them to JSON once and caches the result.
 */
package com.dalrora.commoditymanager.net;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.utils.DeviceUtils;
import com.dalrora.library.app.BaseApplication;
import com.dalvenor.lazy.net.http.core.RequestParam;
import com.dalvenor.lazy.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CMRequestParam extends RequestParam {
    private String sendData ;
    private boolean isUseEncrypt ;//true使用加密
    public CMRequestParam(int id, Object... args) {
        super(id, "");
        setConnectTimeOut(60*1000);
        setReadTimeOut(60*1000);
        setUrl(createUrl(id,args));
        addHeader("Content-Type", "application/json;charset=UTF-8");
        addHeader("deviceId",  DeviceUtils.getDeviceId() );
        addHeader("registrationId",JPushInterface.getRegistrationID(App.getApplication()));
        addHeader("authorization","YOUR_AUTHORIZATION_KEY" );
        // Before login, or with a blank stored token, the header is left out rather than sent
        // empty.
        if (CMUserInfoConfig.getUserinfo() != null && !TextUtils.isEmpty(CMUserInfoConfig.getUserinfo().getToken())) {
            addHeader("token",CMUserInfoConfig.getUserinfo().getToken() );
        }

        addHeader("version","1.7.0");

    }

    /**
     * An http or https resource string is used as is and the args are ignored; otherwise the
     * string is fetched again with args as format values and appended to the base address, e.g.
     * "/item/%1$s" with 42 gives the base plus "/item/42".
     */
    private   String createUrl(int id, Object... args) {
        String url = BaseApplication.getApplication().getString(id) ;
        if (!StringUtils.isHttpUrl(url) && !StringUtils.isHttpsUrl(url)) {
            StringBuilder urlBuilder = new StringBuilder(CMUrlDefines.BASE_API_URL_ADDRESS) ;
            url = BaseApplication.getApplication().getString(id, args) ;
            urlBuilder.append(url) ;
            url = urlBuilder.toString() ;
        }
         return url ;
    }

    @Override
    public String getSendData() {
        // Cached on the first call, so fields added after that call are not reflected in later
        // results.
        if (sendData == null) {
            sendData = JSON.toJSONString(getUrlWithParam(), SerializerFeature.BrowserCompatible) ;
        }
        return sendData;
    }
    @Override
    public void addSendData(String name,  Object value) {
        // Blank names and null values are dropped silently.
        if (TextUtils.isEmpty(name) || value == null) {
            return ;
        }
        super.addSendData(name,value);
    }



    /**
     * A round trip through fastjson turns the object's properties into body keys; null input is
     * ignored and conversion failures are only printed.
     */
    public void addSendData( Object object) {
        if (object == null) {
            return ;
        }
        try {
            super.addSendData(JSONObject.parseObject(JSON.toJSONString(object)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields key=value pairs joined by & without URL-encoding, e.g. {a=1} gives "a=1"; an empty
     * map gives an empty string.
     */
    protected String getRequestBodys(Map<String, Object> apiparamsMap) {
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, Object> e: apiparamsMap.entrySet()) {
            try {
                param.append("&").append(e.getKey()).append("=").append(String.valueOf(e.getValue()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return param.length() > 0 ? param.substring(1) : "";
    }

    /**
     * Reads only the fields declared on the object's own class and skips null values; if a read
     * fails, the map built so far is returned.
     */
    private Map<String, Object> objectToMap(Object dataModel) {
        if (dataModel == null) {
            return  new HashMap<>() ;
        }
        Map<String, Object> map = new HashMap<>() ;
        try {
            Field[] fields = dataModel.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.get(dataModel) != null ){
                    map.put(field.getName(), field.get(dataModel));
                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return map ;
    }

    public boolean isUseEncrypt() {
        return isUseEncrypt;
    }

    public void setIsUseEncrypt(boolean isUseEncrypt) {
        this.isUseEncrypt = isUseEncrypt;
    }
}
