/*
 * Serializable holder of an H5 route and its parameters; toJSONString renders them as a path plus
 * a params object, keeping insertion order both in the outer object and in the params.
 */
package org.apache.cordova.plugin;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 要打开的H5页面及其参数。随Intent传给CMCordovaActivity，插件的openPager把它以JSON交给H5。
 */
public class CordovaPagerParam implements Serializable {

    private CordovaPagerEnum cordovaPager;

    /**
     * Keeps the order the parameters were added in.
     */
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public CordovaPagerParam(CordovaPagerEnum cordovaPager) {
        this.cordovaPager = cordovaPager;
    }

    public CordovaPagerEnum getCordovaPager() {
        return cordovaPager;
    }

    /**
     * A key added twice keeps the last value.
     */
    public void addParam(String key, Object value) {
        // The object travels in an Intent as Serializable, so each value added must itself be
        // serializable.
        params.put(key, value);
    }

    /**
     * Example: {"path":"/help-detail","params":{"type":"protocol"}}.
     */
    public String toJSONString() {
        // The true flag makes an ordered object, so "path" is written before "params".
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("path", cordovaPager == null ? null : cordovaPager.getPath());
        jsonObject.put("params", new JSONObject(params));
        return jsonObject.toJSONString();
    }
}
