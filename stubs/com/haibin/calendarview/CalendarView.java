// Stand-in for com.haibin.calendarview (CalendarView 3.x), which no registry here serves: the
// members the app calls, written from frgHome/scheduling/SchedulingActivity.kt.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Month grids, one page per month of the range, that report the picked day. The grid is drawn by
 * the MonthView class named by the layout attribute month_view (a plain one when none is named).
 */
public class CalendarView extends FrameLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final ViewPager pager;
    private String monthViewClass;
    private int minMonthIndex;
    private int maxMonthIndex;
    private OnMonthChangeListener onMonthChangeListener;
    private OnDateSelectedListener onDateSelectedListener;
    Calendar mSelected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) monthViewClass = attrs.getAttributeValue(i);
        }
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (6 * 48 * getResources().getDisplayMetrics().density)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int index = minMonthIndex + position;
                if (onMonthChangeListener != null) onMonthChangeListener.onMonthChange(index / 12, index % 12 + 1);
            }
        });
        // With no setRange call this stub shows only the current month. The library's default
        // range covers many years, so a caller that relies on that default will see just one page
        // here.
        int current = getCurYear() * 12 + getCurMonth() - 1;
        setRange(current / 12, current % 12 + 1, current / 12, current % 12 + 1);
    }

    /**
     * Shows the months from minYear/minYearMonth to maxYear/maxYearMonth (1-based months),
     * starting at the current month when it is in the range, else at the first.
     */
    public void setRange(int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        minMonthIndex = minYear * 12 + minYearMonth - 1;
        maxMonthIndex = maxYear * 12 + maxYearMonth - 1;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return maxMonthIndex - minMonthIndex + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MonthView monthView = newMonthView();
                monthView.mCalendarView = CalendarView.this;
                int index = minMonthIndex + position;
                monthView.setMonth(index / 12, index % 12 + 1);
                container.addView(monthView);
                return monthView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        int current = getCurYear() * 12 + getCurMonth() - 1;
        if (current >= minMonthIndex && current <= maxMonthIndex) pager.setCurrentItem(current - minMonthIndex, false);
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /**
     * A tap on a day: it becomes the picked one and is reported with isClick true.
     */
    void pick(Calendar calendar) {
        mSelected = calendar;
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).invalidate();
        if (onDateSelectedListener != null) onDateSelectedListener.onDateSelected(calendar, true);
    }

    private MonthView newMonthView() {
        if (monthViewClass == null) return new PlainMonthView(getContext());
        try {
            return (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("month_view " + monthViewClass, e);
        }
    }

    /**
     * Day numbers, with a filled circle behind the picked one.
     */
    private static class PlainMonthView extends MonthView {

        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2.5f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
