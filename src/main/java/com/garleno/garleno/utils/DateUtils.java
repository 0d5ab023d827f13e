/*
 * Formats and parses dates with a caller-given SimpleDateFormat pattern, in the Chinese locale and
 * the default time zone.
 */
package com.garleno.garleno.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按格式获取当前日期，如 "yyyy-MM"
     */
    public static String getDate(String pattern) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 按格式输出毫秒时间
     */
    public static String formatDate(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 按格式解析日期，返回毫秒时间；解析失败返回0
     */
    public static long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            // 0 is also the epoch instant itself, so callers can't tell a failed parse from that
            // moment.
            return 0;
        }
    }

    /**
     * 按格式解析日期，返回星期："1"为周日，"7"为周六；解析失败返回空字符串
     */
    public static String parseWeek(String pattern, String text) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A pattern without a day part parses to the first day of the period, so "yyyy-MM"
            // gives the weekday of that month's 1st.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException e) {
            return "";
        }
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
    }

}
