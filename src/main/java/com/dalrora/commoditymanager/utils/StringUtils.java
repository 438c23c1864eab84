package com.dalrora.commoditymanager.utils;

import android.text.TextUtils;

/**
 * 数字解析与字符串打码
 */
public class StringUtils {

    /**
     * "12" gives 12, "12.7" gives 12; empty or non-numeric text gives 0.
     */
    public static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        value = value.trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    public static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Masks a phone number or e-mail for display: "13812345678" gives "138****5678",
     * "abcdef@x.com" gives "ab****@x.com". Text shorter than 8 characters (and not an e-mail) is
     * returned as it is; null gives "".
     */
    public static String blurString(String value) {
        if (value == null) {
            return "";
        }
        int at = value.indexOf('@');
        if (at > 0) {
            int keep = Math.min(2, at);
            return value.substring(0, keep) + "****" + value.substring(at);
        }
        if (value.length() < 8) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.substring(0, 3));
        for (int i = 3; i < value.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(value.substring(value.length() - 4)).toString();
    }

    /**
     * A member name shown to other team members: null gives "", and a name that is a phone
     * number or e-mail is masked like blurString, so that contact is not shown to others.
     */
    public static String replaceString(String name) {
        if (name == null) {
            return "";
        }
        if (name.matches("\\d{8,}") || name.contains("@")) {
            return blurString(name);
        }
        return name;
    }
}
