/*
 * Tests the rebate centre and its change history for the logged-in shop against the StubServer.
 * The first test reads the centre's sums and follows its buttons to the write-off, rules and
 * history screens, checking each launched intent. It then filters the history by kind and by a
 * date range chosen in a popup. The second test sets the end date before the start date and
 * expects a refusal toast. pickDate drives one date field of that popup through its
 * DatePickerDialog.
 */
package com.garleno.garleno.frgMine.rebate;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.frgMine.checkOut.CheckOutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The rebate centre's sums from the ledger, its change history by kind and dates, the way to write-offs. */
@RunWith(RobolectricTestRunner.class)
public class RebateActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void centreHistoryAndWriteOffs() {
        RebateActivity centre = open(RebateActivity.class, null);
        TestSupport.waitUntil(() -> text(centre, R.id.surplus).equals("600.00"));
        assertEquals("300.00", text(centre, R.id.xiaoSSurplus));
        assertEquals("80.00元", text(centre, R.id.waitCheckMoney));
        centre.findViewById(R.id.checkBtn).performClick();
        // The write-off button asks CheckOutActivity for the waiting sales write-offs through the
        // "flag" extra; -1 is only the default used when the extra is absent.
        assertEquals(CheckOutActivity.Companion.getWAIT_CHECK_SELL_FLAG(), next(centre, CheckOutActivity.class).getIntExtra("flag", -1));

        centre.findViewById(R.id.ab_ll_right).performClick();
        assertEquals("返利规则", next(centre, WebViewActivity.class).getStringExtra("title"));
        centre.findViewById(R.id.more).performClick();
        RebateChangeDetailActivity history = open(RebateChangeDetailActivity.class, next(centre, RebateChangeDetailActivity.class));
        RecyclerView rv = history.findViewById(R.id.act_rcd_rv);
        rows(rv, 3);
        history.findViewById(R.id.expend).performClick();
        // The expend kind has no entries in the data, so the empty view shows.
        TestSupport.waitUntil(() -> history.findViewById(R.id.el).getVisibility() == View.VISIBLE);

        history.findViewById(R.id.ab_ll_right).performClick();
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Month 4 is the fifth month, counting from 0 as DatePicker does, and the range covers its
        // days 1 to 5.
        pickDate(dates, R.id.startTime, 2024, 4, 1);
        pickDate(dates, R.id.endTime, 2024, 4, 5);
        dates.findViewById(R.id.ok).performClick();
        history.findViewById(R.id.income).performClick();
        // With both the range and the income kind chosen, two entries remain, one of them +300.00.
        rows(rv, 2);
        row(rv, R.id.item_rv_rc_tv_amount, "+300.00");
    }

    @Test
    public void aPeriodMustStartBeforeItEnds() {
        RebateChangeDetailActivity history = open(RebateChangeDetailActivity.class, null);
        history.findViewById(R.id.ab_ll_right).performClick();
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The end field is set first, and the start then gets day 5 against the end's day 1, so
        // the start comes after the end.
        pickDate(dates, R.id.endTime, 2024, 4, 1);
        pickDate(dates, R.id.startTime, 2024, 4, 5);
        dates.findViewById(R.id.ok).performClick();
        toast("开始时间不能早于结束时间");
    }

    /** The date picker's part: sets the day and confirms (month from 0, as DatePicker counts). */
    private static void pickDate(View popup, int field, int year, int month, int day) {
        popup.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
