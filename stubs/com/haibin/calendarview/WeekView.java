// Stand-in for com.haibin.calendarview (CalendarView 3.x), which no registry here serves: the
// members the app's week view overrides, written from views/CustomWeekView.java.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One row: the current week, Sunday first; subclasses draw each cell.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            mItems.add(Calendar.of(date, date.get(java.util.Calendar.MONTH) + 1));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        if (isSelected) onDrawSelected(canvas, calendar, x, false);
        onDrawText(canvas, calendar, x, false, isSelected);
    }

    /**
     * Draws the picked day's background; returns whether it drew one.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
