/*
 * Wraps one private SharedPreferences file for typed values and for Serializable objects.
 * setConfig turns an object into Java-serialized bytes stored as a Base64 string, and getConfig
 * turns that string back into an object. The preferences handle is opened on first use by
 * getPreferences, or earlier through loadConfig. Every write goes through commit, which writes
 * synchronously before the setter returns.
 */
package com.dalrora.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地配置, 存在 SharedPreferences 中, 应用重启后仍在.
 * 对象按 Java 序列化后以 Base64 字符串保存.
 */
public class NYPreferenceConfig {
    private static final String PREFERENCE_NAME = "ny_preference_config";

    private final Context context;
    private SharedPreferences preferences;

    private NYPreferenceConfig(Context context) {
        // Holding the application context means this object does not keep an Activity alive; a
        // context whose getApplicationContext is null is kept as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 每次返回新的实例, 由调用方 (BaseApplication) 持有
     */
    public static NYPreferenceConfig getPreferenceConfig(Context context) {
        return new NYPreferenceConfig(context);
    }

    public boolean isLoadConfig() {
        return preferences != null;
    }

    public void loadConfig() {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences getPreferences() {
        // Because of this lazy load, getters and setters work even if loadConfig was never called;
        // isLoadConfig only reports whether the load has happened yet.
        if (preferences == null) {
            loadConfig();
        }
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // commit runs on the calling thread and its boolean result is not checked here.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * 保存对象, value 为 null 时移除该项
     */
    public void setConfig(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and getConfig decodes with the same flag.
            // A serialization failure is only printed, so any earlier value under the key stays
            // unchanged.
            setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象, 不存在或读取失败时返回 null
     */
    public Object getConfig(String key) {
        String data = getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).commit();
    }
}
