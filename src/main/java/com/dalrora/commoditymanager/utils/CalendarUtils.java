package com.dalrora.commoditymanager.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串互转
 */
public class CalendarUtils {

    /**
     * 默认日期格式, e.g. "2021-03-08". The date picker buttons show dates in this form.
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * Parses text in the default pattern. Empty or unparsable text gives the current date, so a
     * picker opened from an empty button starts at today.
     */
    public static Date getDate(String dateString) {
        Date date = getDate(dateString, DEFAULT_PATTERN);
        return date != null ? date : new Date();
    }

    /**
     * Returns null when the text is empty or does not match the pattern.
     */
    public static Date getDate(String dateString, String pattern) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats in the default pattern; a null date gives "".
     */
    public static String dateToString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DEFAULT_PATTERN).format(date);
    }
}
