/*
 * Holds request parameters, skipping empty keys and null values, and can flatten a plain object's
 * non-null fields into send data by reflection. It also carries an encryption flag that is true by
 * default.
 */
package com.dalrora.library.net;

import android.text.TextUtils;

import com.dalvenor.lazy.net.http.core.RequestParam;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:  请求参数类
 */
public class NYRequestParam extends RequestParam {

    private boolean isUseEncrypt = true;
    private String sendData;

    public NYRequestParam(int messageId, String url) {
        super(messageId, url);
    }

    @Override
    public void addSendData(String key, Object value) {
        // Invalid pairs are dropped silently instead of being forwarded to the parent.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        super.addSendData(key, value);
    }

    /**
     * 实体类型参数处理方法
     *
     * @param object
     */
    public void addSendData(Object object) {
        if (object == null) {
            return;
        }
        // Example: an object with name "a" and age null sends only name mapped to "a".
        super.addSendData(objectToMap(object));
    }

    /**
     * 对象类型转Map类型
     *
     * @param dataModel
     * @return
     */
    private Map<String, Object> objectToMap(Object dataModel) {
        if (dataModel == null) {
            return new HashMap<>();
        }
        Map<String, Object> map = new HashMap<>();
        try {
            // getDeclaredFields returns only the runtime class's own fields, static ones included,
            // and no inherited fields.
            Field[] fields = dataModel.getClass().getDeclaredFields();
            // 遍历所有属性
            for (Field field : fields) {
                field.setAccessible(true);
                // 值为空时跳过
                if (field.get(dataModel) != null) {
                    map.put(field.getName(), field.get(dataModel));
                }
            }
        } catch (IllegalAccessException e) {
            // On failure, the entries collected so far are still returned.
            e.printStackTrace();
        }
        return map;
    }

    public boolean isUseEncrypt() {
        return isUseEncrypt;
    }

    public void setIsUseEncrypt(boolean useEncrypt) {
        isUseEncrypt = useEncrypt;
    }
}
