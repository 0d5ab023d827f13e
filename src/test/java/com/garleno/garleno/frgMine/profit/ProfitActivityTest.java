/*
 * Seeds last month's POS report and one rebate-ledger entry into the StubServer, then opens the
 * profit screen and checks the month title, the totals and the per-goods list. The report counts
 * 10 cans of goods 1 for shop 101, and the test expects 300.0 sale profit from it. The shown total
 * of 350.0 equals that plus the 50.00 ledger amount. Accepting the title bar's dialog then leads
 * to a month with no data and its toast.
 */
package com.garleno.garleno.frgMine.profit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.StubServer;

/** Last month's profit, from the cans reported at POS and the rebates booked; a month without any. */
@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {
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
    public void lastMonthAddsSaleProfitAndRebates() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Calendar months count from 0, hence the +1. add(MONTH, -1) also rolls the year back, so
        // in January the string carries the previous year with month "12".
        String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        server.table("pos_reports").add(JsonParser.parseString("{\"retailer_id\":\"101\",\"month\":\"" + month + "\",\"status\":\"2\","
                + "\"rebate\":\"20.00\",\"shops\":{\"101\":{\"goods\":{\"1\":10},\"images\":[]}}}"));
        JsonObject rebate = JsonParser.parseString("{\"retailer_id\":\"101\",\"type\":\"sell\",\"in_out\":\"1\",\"amount\":\"50.00\","
                + "\"title\":\"销售返利\",\"order_code\":\"\"}").getAsJsonObject();
        // create_time falls on the 5th of that same month, so the entry belongs to it.
        rebate.addProperty("create_time", month + "-05 10:00:00");
        server.table("rebate_ledger").add(rebate);

        ProfitActivity profit = Screens.open(ProfitActivity.class, null);
        TestSupport.waitUntil(() -> Screens.text(profit, R.id.act_mp_tv_total).equals("350.0"));
        // The title uses the month without zero padding, unlike the padded month string seeded
        // into the report.
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "月利润", Screens.text(profit, R.id.ab_tv_centre));
        assertEquals("销售利润(元)300.0", Screens.text(profit, R.id.act_mp_tv_sell));
        assertEquals(View.GONE, profit.findViewById(R.id.act_mp_rv_market).getVisibility());
        Screens.rows(profit.findViewById(R.id.act_mp_rv_sale), 1);
        assertEquals("￥300.00", Screens.text(((androidx.recyclerview.widget.RecyclerView) profit.findViewById(R.id.act_mp_rv_sell)).getChildAt(0), R.id.item_rv_profit_tv_profit));

        profit.findViewById(R.id.ab_tv_right).performClick();
        Screens.dialogWith(R.id.dia_np_tv_accept).findViewById(R.id.dia_np_tv_accept).performClick();
        Screens.toast("暂无数据");
    }
}
