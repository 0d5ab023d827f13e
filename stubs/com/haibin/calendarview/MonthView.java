// Stand-in for com.haibin.calendarview (CalendarView 3.x), which no registry here serves: the
// members the app's month view overrides, written from views/CustomMonthView.java.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Six weeks around one month; subclasses draw each cell.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /**
     * Fills the 42 cells: the weeks holding the given month (1-based), Sunday first.
     */
    void setMonth(int year, int month) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        mItems.clear();
        for (int i = 0; i < 42; i++) {
            mItems.add(Calendar.of(date, month));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        if (isSelected) onDrawSelected(canvas, calendar, x, y, false);
        onDrawText(canvas, calendar, x, y, false, isSelected);
    }

    /**
     * Draws the picked day's background; returns whether it drew one.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
