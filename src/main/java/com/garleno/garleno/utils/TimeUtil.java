/*
 * Turns a Date, or a "yyyy-MM" month, into a "yyyy-MM-dd" string for that day or for the month's
 * first or last day.
 */
package com.garleno.garleno.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 结束日期 "yyyy-MM-dd"
     */
    public static String timeFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 开始日期 "yyyy-MM-dd"
     */
    public static String timeFormat1(Date date) {
        // Same output as timeFormat(Date); only the name differs.
        return timeFormat(date);
    }

    /**
     * 月份 "yyyy-MM" 的最后一天，如 "2018-02" -> "2018-02-28"
     */
    public static String timeFormat(String month) {
        Calendar calendar = parseMonth(month);
        // getActualMaximum follows the real month length, so February gives 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return timeFormat(calendar.getTime());
    }

    /**
     * 月份 "yyyy-MM" 的第一天，如 "2018-02" -> "2018-02-01"
     */
    public static String timeFormat1(String month) {
        return timeFormat(parseMonth(month).getTime());
    }

    private static Calendar parseMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A parsed month starts at its 1st at 00:00; if parsing fails, the calendar keeps the
            // current time, so the caller gets today or the current month's last day.
            calendar.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month));
        } catch (ParseException ignored) {
        }
        return calendar;
    }

}
