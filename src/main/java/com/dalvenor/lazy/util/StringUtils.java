package com.dalvenor.lazy.util;

/**
 * 字符串判断工具
 */
public class StringUtils {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否以 http:// 开头（不区分大小写）
     */
    public static boolean isHttpUrl(String url) {
        // regionMatches returns false when the string is shorter than the prefix, so short input
        // needs no length check.
        return url != null && url.regionMatches(true, 0, "http://", 0, 7);
    }

    /**
     * 是否以 https:// 开头（不区分大小写）
     */
    public static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
