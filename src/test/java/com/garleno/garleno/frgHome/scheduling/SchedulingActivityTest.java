/*
 * Checks the guide's scheduling screen: tapping a week row opens a calendar dialog, and the tapped
 * day is checked on screen, accepted into the row and posted with the whole plan. Days are tapped
 * through real touch events. tap therefore lays out and draws the calendar first and works out a
 * day's cell from the weekday of the month's first. The chosen date is read back from the
 * schedules table for guide 201.
 */
package com.garleno.garleno.frgHome.scheduling;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.StubServer;

/** A shared guide picks the days of this month's schedule on the calendar and submits them. */
@RunWith(RobolectricTestRunner.class)
public class SchedulingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guidePicksWorkdaysAndSubmits() {
        SchedulingActivity sch = Screens.open(SchedulingActivity.class, null);
        RecyclerView list = sch.findViewById(R.id.act_sch_rv);
        Screens.rows(list, 3);
        // Each of the three rows starts unscheduled.
        assertEquals("未排班", Screens.text(list.getChildAt(0), R.id.item_rv_sch_tv_time));

        list.getChildAt(0).performClick();
        Dialog calendar = Screens.dialogWith(R.id.calendarView);
        // A Saturday is refused with a toast asking for a workday, and the dialog stays open.
        tap(calendar, first(Calendar.SATURDAY));
        Screens.toast("请选择工作日");
        int monday = first(Calendar.MONDAY);
        tap(calendar, monday);
        calendar.findViewById(R.id.dia_sch_tv_accept).performClick();
        // Formats the current year and month with the day padded to two digits, and the row shows
        // the part after the four-digit year and its dash.
        String date = String.format("%1$tY-%1$tm-%2$02d", Calendar.getInstance(), monday);
        Screens.row(list, R.id.item_rv_sch_tv_time, date.substring(5));

        list.getChildAt(1).performClick();
        Dialog again = Screens.dialogWith(R.id.calendarView);
        // The same Monday picked again for another row is refused as already chosen, so the dialog
        // is closed with cancel.
        tap(again, monday);
        again.findViewById(R.id.dia_sch_tv_accept).performClick();
        Screens.toast("该日期已选择");
        again.findViewById(R.id.dia_sch_tv_cancel).performClick();

        sch.findViewById(R.id.act_sch_iv_post).performClick();
        Screens.toast("排班已提交");
        // The first week's slot of the posted plan holds the chosen Monday.
        assertEquals(date, server.find("schedules", "guide_id", "201").getAsJsonObject("plan").get("w1").getAsString());
    }

    /** The first such weekday of this month. */
    private static int first(int weekday) {
        Calendar c = Calendar.getInstance();
        // Days are stepped forward from the first until the weekday matches, so the result is
        // between 1 and 7.
        c.set(Calendar.DAY_OF_MONTH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != weekday) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** A finger on this month's day in the dialog's calendar (drawn once, so its cells have a size). */
    private static void tap(Dialog dialog, int day) {
        CalendarView cal = dialog.findViewById(R.id.calendarView);
        cal.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // Without measure and layout the month view has zero size, and every computed touch would
        // land at the origin.
        cal.layout(0, 0, 700, 600);
        View month = ((ViewPager) cal.getChildAt(0)).getChildAt(0);
        // Drawing once lets the month view work out its cells before it is touched.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday, since Calendar.SUNDAY is 1: if the first falls on a Wednesday
        // (4), day 10 lands in cell 3 + 9 = 12, which is column 5 of row 1.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // With a 700 by 600 view each cell is 100 by 100, so cell 12 is touched at (550, 150).
        float w = month.getWidth() / 7f, h = month.getHeight() / 6f;
        // The touch lands in the centre of the cell, half a width and half a height past its
        // corner.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * w, (cell / 7 + 0.5f) * h, 0));
    }
}
