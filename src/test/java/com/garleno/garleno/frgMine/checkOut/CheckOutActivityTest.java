/*
 * Runs the write-off screens against a stub server as TestSupport.SHOP, with the list opened once
 * in setUp and reused by both tests. The first test fills the form: empty sales and a missing
 * voucher are each refused by toast, the voucher is picked twice, and submit stores one
 * check_sells row. Handing the form's result back to the list then lets the row reopen read-only
 * with flag 2. The second test switches the state filter to expired and appeals one row, which
 * stores status code 30 and relabels its button. pickState drives the title-bar filter pop-up.
 */
package com.garleno.garleno.frgMine.checkOut;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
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

/** Write off a promotion with the terminal sales and a voucher photo; read it back; appeal an expired one. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {
    private StubServer server;
    /**
     * Opened in setUp after login and the push SDK context, and shared by both tests and
     * pickState.
     */
    private CheckOutActivity list;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
        // the host's part: the push SDK's network layer keeps the application context here once it runs
        anet.channel.util.Utils.context = RuntimeEnvironment.getApplication();
        list = open(CheckOutActivity.class, null);
        rv = list.findViewById(R.id.act_co_rv);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void writeOffWithSalesAndAVoucher() throws Exception {
        View promotion = row(rv, R.id.item_rv_co_tv_action_name, "诺优能堆头陈列");
        assertEquals("核销时间：2026-12-01至2026-12-31", text(promotion, R.id.item_rv_co_tv_check_time));
        promotion.findViewById(R.id.item_rv_co_tv_go).performClick();
        Intent apply = next(list, CheckOutCheckActivity.class);
        CheckOutCheckActivity form = open(CheckOutCheckActivity.class, apply);
        // The predicted amount appears once the form's data loads; submitting before that would
        // race the load.
        TestSupport.waitUntil(() -> text(form, R.id.act_coc_tv_predictMoney).equals("200.00"));
        form.findViewById(R.id.act_coc_bt_submit).performClick();
        toast("请输入终端销量");
        type(form, R.id.act_coc_et_sellCount, "36");
        form.findViewById(R.id.act_coc_bt_submit).performClick();
        toast("请上传凭证");
        // Each picker open needs the permission grant and the real-time gap again; pick also
        // sleeps after its answer so the next open is not ignored.
        Screens.allowPhotos();
        form.findViewById(R.id.act_coc_iv1).performClick();
        Screens.pick(form);
        // the voucher is taken again: the new photo replaces the first
        Screens.allowPhotos();
        form.findViewById(R.id.act_coc_iv1).performClick();
        Screens.pick(form);
        form.findViewById(R.id.act_coc_bt_submit).performClick();
        toast("提交成功");
        // check_id 1 is this promotion's row; its status, sales and picture count come from the
        // submitted form.
        JsonObject item = server.find("check_sells", "check_id", "1");
        assertEquals(1, item.get("status").getAsInt());
        assertEquals(36, item.get("pos_num").getAsInt());
        assertEquals(1, item.getAsJsonArray("pictures").size());

        // Returns the form's result to the list under the original Intent; the list's
        // empty-or-loaded layout showing again means it has reloaded.
        shadowOf(list).receiveResult(apply, shadowOf(form).getResultCode(), null);
        TestSupport.waitUntil(() -> list.findViewById(R.id.el).getVisibility() == View.VISIBLE);
        pickState("核销中");
        row(rv, R.id.item_rv_co_tv_action_name, "诺优能堆头陈列").performClick();
        Intent read = next(list, CheckOutCheckActivity.class);
        // Tapping the row itself, not its go button, opens the same form with flag 2, which reads
        // back the saved values.
        assertEquals(2, read.getIntExtra("flag", 0));
        CheckOutCheckActivity detail = open(CheckOutCheckActivity.class, read);
        TestSupport.waitUntil(() -> text(detail, R.id.act_coc_et_sellCount).equals("36"));
        // In read mode the submit button shows the state text instead of acting as submit.
        assertEquals("核销中", text(detail, R.id.act_coc_bt_submit));
    }

    @Test
    public void appealAnExpiredOneOnce() {
        // Setup leaves the list on its default state, so the expired rows need the filter.
        pickState("已过期");
        View expired = row(rv, R.id.item_rv_co_tv_action_name, "爱他美端架促销");
        assertEquals("去申诉", text(expired, R.id.item_rv_co_tv_go));
        expired.findViewById(R.id.item_rv_co_tv_go).performClick();
        toast("申述成功,等待审核");
        assertEquals(30, server.find("check_sells", "check_id", "2").get("status_code").getAsInt());
        // row() is called inside waitUntil so that each retry finds the row again after the list
        // refreshes.
        TestSupport.waitUntil(() -> text(row(rv, R.id.item_rv_co_tv_action_name, "爱他美端架促销"), R.id.item_rv_co_tv_go).equals("已申诉"));
    }

    /**
     * Opens the title-bar pop-up, taps the state whose text contains the given one, and waits for
     * the title to show it exactly.
     */
    private void pickState(String state) {
        list.findViewById(R.id.ab_tv_centre).performClick();
        RecyclerView states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_rv);
        row(states, R.id.item_rv_rp_tv, state).performClick();
        TestSupport.waitUntil(() -> text(list, R.id.ab_tv_centre).equals(state));
    }
}
