/*
 * Tests the loan reconciliation list. A shop with a loan account sees this month's loan-paid
 * orders with their subsidy and opens one order's detail. A shop without a loan account gets a
 * toast and the empty view. setUp only starts the StubServer, because each test logs in its own
 * account.
 */
package com.garleno.garleno.frgMine.reconciliation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

/** This month's loan-paid orders with their interest subsidy, and one order's detail; a shop without the loan. */
@RunWith(RobolectricTestRunner.class)
public class ReconciliationListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void monthListsOrdersAndTheirSubsidy() {
        TestSupport.login(TestSupport.SHOP);
        JsonObject bill = new JsonObject();
        bill.addProperty("order_code", "DD0001");
        bill.addProperty("amount", "3600.00");
        bill.addProperty("rate", "6");
        bill.addProperty("days", "20");
        bill.addProperty("starting_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        bill.addProperty("status", "1");
        // The bill is appended to retailer 101's loan account, and its starting_time is today, so
        // it falls in the current month that the list shows.
        server.find("loan_accounts", "retailer_id", "101").getAsJsonArray("bills").add(bill);

        ReconciliationListActivity rec = Screens.open(ReconciliationListActivity.class, null);
        // With this single bill, both the total subsidy and the remaining field read 12.00; the
        // 50000.00 and 5880.00 figures are not set by this test.
        TestSupport.waitUntil(() -> Screens.text(rec, R.id.act_rl_tv_all).equals("12.00"));
        assertEquals("50000.00", Screens.text(rec, R.id.act_rl_tv_total));
        assertEquals("5880.00", Screens.text(rec, R.id.act_rl_tv_used));
        assertEquals("12.00", Screens.text(rec, R.id.act_rl_tv_last));
        RecyclerView list = rec.findViewById(R.id.act_rec_rv);
        Screens.rows(list, 1);
        list.getChildAt(0).findViewById(R.id.item_rv_rec_tv_detail).performClick();
        Intent d = Screens.next(rec, ReconciliationDetailActivity.class);
        ReconciliationDetailActivity detail = Screens.open(ReconciliationDetailActivity.class, d);
        assertEquals("DD0001", Screens.text(detail, R.id.act_rd_tv_code));
        assertEquals("6%", Screens.text(detail, R.id.act_rd_tv_rate));
        // The bill's status "1" reads as 未结算 in the detail.
        assertEquals("未结算", Screens.text(detail, R.id.act_rd_tv_sta));
    }

    @Test
    public void shopWithoutTheLoanIsTold() {
        // This number logs in as a shop that has no loan account in the server's data.
        TestSupport.login("13800000002");
        ReconciliationListActivity rec = Screens.open(ReconciliationListActivity.class, null);
        Screens.toast("未开通网商贷");
        assertEquals(View.VISIBLE, rec.findViewById(R.id.el).getVisibility());
    }
}
