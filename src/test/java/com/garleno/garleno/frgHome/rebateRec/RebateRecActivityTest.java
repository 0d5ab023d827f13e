/*
 * Checks the rebate statement screen against four ledger rows written straight into the stub
 * server before login. Three rows fall in the current month and one on the fifth of January of the
 * current year. The screen's figures are sums of these rows by month, kind and direction. The test
 * then picks January with the month picker and checks that the figures reload.
 */
package com.garleno.garleno.frgHome.rebateRec;

import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

/** The month's rebate statement, by kind, and another month picked. */
@RunWith(RobolectricTestRunner.class)
public class RebateRecActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Both strings come from the device clock, so the rows fall in the running year and month.
        String year = new SimpleDateFormat("yyyy").format(new Date()), month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // this year's rebate as the rebate centre books it and an order spends it
        ledger("sell", "1", "300.00", month + "-01 10:00:00");
        ledger("market", "1", "100.00", month + "-01 10:00:00");
        ledger("sell", "2", "80.00", month + "-02 09:00:00");
        // Only the activity entry lies outside the current month, so it counts toward the year
        // total but not toward the month's.
        ledger("activity", "1", "50.00", year + "-01-05 10:00:00");
        TestSupport.login(TestSupport.SHOP);
    }

    /**
     * Each row gets a fresh id and shop 101; in_out "1" marks income titled as a rebate booking,
     * and any other value an order deduction.
     */
    private void ledger(String type, String inOut, String amount, String time) {
        JsonObject e = new JsonObject();
        for (String[] kv : new String[][]{{"id", server.nextId()}, {"retailer_id", "101"}, {"type", type}, {"in_out", inOut}, {"amount", amount},
                {"title", inOut.equals("1") ? "返利入账" : "订单抵扣"}, {"rebate_cn", type}, {"create_time", time}, {"order_code", ""}})
            e.addProperty(kv[0], kv[1]);
        server.table("rebate_ledger").add(e);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMonthsStatementIsShownByKind() {
        RebateRecActivity bill = open(RebateRecActivity.class, null);
        // Income this month is 300 sell + 100 market = 400.00, shown once loaded.
        TestSupport.waitUntil(() -> text(bill, R.id.act_rr_tv_wait).equals("400.00"));
        assertEquals("970.00", text(bill, R.id.act_rr_tv_use));
        assertEquals("300.00", text(bill, R.id.act_rr_tv1_));
        assertEquals("100.00", text(bill, R.id.act_rr_tv2_));
        assertEquals("0.00", text(bill, R.id.act_rr_tv3_));
        // The share shown first is the sell kind, 300 of 400 = 75%, while the second kind gives
        // 100 of 400 = 25%.
        assertEquals("75%", text(bill, R.id.act_rr_tv_show));
        // The year adds the January activity entry: 300 + 100 + 50 = 450.00.
        assertEquals("450.00", text(bill, R.id.act_rr_tv_year));
        assertEquals("收入 400.00", text(bill, R.id.act_rr_tv_in));
        // Spending this month is the single 80.00 sell deduction.
        assertEquals("支出 80.00", text(bill, R.id.act_rr_tv_out));
        // The list shows the current month's three entries.
        rows(bill.findViewById(R.id.act_rr_rv), 3);
        bill.findViewById(R.id.act_rr_v2).performClick();
        assertEquals("25%", text(bill, R.id.act_rr_tv_show));

        bill.findViewById(R.id.act_rr_ll_month).performClick();
        Dialog picker = dialogWith(R.id.dia_np_np_1);
        NumberPicker months = picker.findViewById(R.id.dia_np_np_1);
        // The picker's listener is called directly with new value 0, which the screen shows as
        // month 01.
        shadowOf(months).getOnValueChangeListener().onValueChange(months, months.getValue(), 0);
        picker.findViewById(R.id.dia_np_tv_accept).performClick();
        assertEquals("01", text(bill, R.id.act_rr_tv_month));
        TestSupport.waitUntil(() -> text(bill, R.id.act_rr_tv_wait).equals("50.00"));
        // In January only the activity entry counts, so both the month's income and the activity
        // kind read 50.00.
        assertEquals("50.00", text(bill, R.id.act_rr_tv3_));
    }
}
