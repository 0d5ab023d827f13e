// Stand-in for com.haibin.calendarview (CalendarView 3.x), which no registry here serves: the
// members the app calls, written from its callers.
package com.haibin.calendarview;

import java.util.Locale;

/**
 * One day of a calendar grid; month is 1-based.
 */
public class Calendar {

    private final int year;
    private final int month;
    private final int day;
    private final boolean currentDay;
    private final boolean currentMonth;

    Calendar(int year, int month, int day, boolean currentDay, boolean currentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentDay = currentDay;
        this.currentMonth = currentMonth;
    }

    /**
     * The day a grid cell shows: java.util.Calendar's fields, with currentMonth telling whether
     * it lies in shownMonth (1-based).
     */
    static Calendar of(java.util.Calendar date, int shownMonth) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int year = date.get(java.util.Calendar.YEAR);
        int month = date.get(java.util.Calendar.MONTH) + 1;
        int day = date.get(java.util.Calendar.DAY_OF_MONTH);
        return new Calendar(year, month, day,
                year == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1
                        && day == today.get(java.util.Calendar.DAY_OF_MONTH),
                month == shownMonth);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    boolean sameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /**
     * yyyyMMdd.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
