/*
 * Drives the returns list, detail and log screens for the logged-in shop. The first test filters
 * the list by state through a popup, opens the pending return, reads its log, agrees to it, and
 * checks that the StubServer record changed. It then feeds the detail's result back to the list
 * through receiveResult, and the list, still filtered to pending, turns empty. The second test
 * opens a detail whose intent claims status "1" for a return the server holds as "4", so the
 * server refuses and nothing changes.
 */
package com.garleno.garleno.frgMine.returns;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Follow returns by state, read one with its log, and agree to a pending request. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsActivityTest {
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
    public void filterReadAndAgreeToAReturn() {
        ReturnsActivity list = open(ReturnsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnsActivity.class).putExtra("returnsFlag", 0));
        RecyclerView rv = list.findViewById(R.id.act_return_rv);
        rows(rv, 2);
        list.findViewById(R.id.ab_tv_centre).performClick();
        // The state popup is the latest PopupWindow the application has shown, and its
        // RecyclerView holds the states to pick from.
        RecyclerView states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_rv);
        row(states, R.id.item_rv_rp_tv, "申请中").performClick();
        rows(rv, 1);
        assertEquals("申请中", text(list, R.id.ab_tv_centre));

        rv.getChildAt(0).findViewById(R.id.item_rv_returns_tv_detail).performClick();
        Intent open = next(list, ReturnsDetailActivity.class);
        ReturnsDetailActivity detail = open(ReturnsDetailActivity.class, open);
        TestSupport.waitUntil(() -> text(detail, R.id.act_rda_tv_amount).equals("￥358.00"));
        assertEquals("订单编号：GL20240315603", text(detail, R.id.act_rda_tv_order));
        detail.findViewById(R.id.act_rda_ll).performClick();
        ReturnsRecordActivity record = open(ReturnsRecordActivity.class, next(detail, ReturnsRecordActivity.class));
        rows(record.findViewById(R.id.act_rfa_rv), 1);

        detail.findViewById(R.id.act_rd_bt_yes).performClick();
        // Confirms the dialog that the agree button opened.
        Screens.answer(true);
        TestSupport.waitUntil(detail::isFinishing);
        JsonObject handled = server.find("returns", "return_code", "TH20241201001");
        assertEquals("2", handled.get("status").getAsString());
        // The log's first entry carries the agree remark.
        assertEquals("同意退货申请", handled.getAsJsonArray("log").get(0).getAsJsonObject().get("remark").getAsString());

        // The original intent tells the list which launch this result answers; no data intent is
        // passed.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), null);
        TestSupport.waitUntil(() -> list.findViewById(R.id.el).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aHandledReturnCannotBeHandledAgain() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReturnsDetailActivity.class)
                .putExtra("returnCode", "TH20241105002").putExtra("status", "1");
        ReturnsDetailActivity detail = open(ReturnsDetailActivity.class, open);
        detail.findViewById(R.id.act_rd_bt_no).performClick();
        Screens.answer(true);
        toast("该退货申请已处理");
        // After the refused reject, the detail stays open.
        assertTrue(!detail.isFinishing());
        assertEquals("4", server.find("returns", "return_code", "TH20241105002").get("status").getAsString());
    }
}
