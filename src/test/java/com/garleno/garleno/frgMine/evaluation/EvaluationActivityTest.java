/*
 * Tests rating an order and the evaluation screens against a stub server, with the shop logged in
 * during setUp. Screens about one order get its code through the data extra that order builds. The
 * first test rates the received order with one photo and checks the stored scores and the order's
 * evaluated flag. The second posts an evaluation straight through the HTTP interface, reads it in
 * the list and detail screens, and adds a follow-up, passing the follow-up screen's result back to
 * the list by hand. The third checks that an order that has not been received cannot be rated and
 * that nothing is stored.
 */
package com.garleno.garleno.frgMine.evaluation;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.utils.http.HttpManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;

/** Rate a received order; my evaluations, their detail and a follow-up. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {
    /**
     * The seeded order used for rating. The server accepts an evaluation for it, while the other
     * code used below is refused.
     */
    private static final String RECEIVED = "GL20240315603";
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
    public void rateAReceivedOrderWithAPhoto() throws Exception {
        EvaluationActivity rate = open(EvaluationActivity.class, order(EvaluationActivity.class, RECEIVED));
        // These two clicks make the stored timely score 1 and the service score 0. Satisfaction is
        // not touched and is stored as 2.
        rate.findViewById(R.id.act_eva_ll_time_n).performClick();
        rate.findViewById(R.id.act_eva_ll_service_b).performClick();
        type(rate, R.id.act_eva_et, "送货慢了一天");
        Screens.allowPhotos();
        RecyclerView photos = rate.findViewById(R.id.act_sb_eva_rv);
        // The photo grid starts with one row and has two after a pick, yet only one image is
        // stored with the evaluation.
        rows(photos, 1);
        photos.getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        Screens.pick(rate);
        rows(photos, 2);
        rate.findViewById(R.id.act_eva_tv).performClick();
        toast("评价成功");
        // On success the screen sets RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        JsonObject e = server.find("evaluations", "order_code", RECEIVED);
        assertEquals("2", e.get("satisfy").getAsString());
        assertEquals("1", e.get("timely").getAsString());
        assertEquals("0", e.get("service").getAsString());
        assertEquals(1, e.getAsJsonArray("image").size());
        assertTrue(server.find("orders", "order_code", RECEIVED).get("is_evaluation").getAsBoolean());
    }

    @Test
    public void reviewMyEvaluationAndFollowUp() {
        HashMap<String, String> form = new HashMap<>();
        form.put("order_code", RECEIVED);
        form.put("evaluation", "包装完好");
        form.put("images", "");
        for (String k : new String[]{"satisfy", "timely", "service"}) form.put(k, "2");
        // blockingFirst waits until the post completes, so the list opened next already holds this
        // evaluation. All three scores are 2, and the detail shows them as the good-rating label.
        HttpManager.getRetrofitInterface().postEvaluation(form).blockingFirst();

        EvaluationListActivity list = open(EvaluationListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.act_el_rv);
        rows(rv, 1);
        rv.getChildAt(0).findViewById(R.id.item_rv_order_tv_eva).performClick();
        EvaluationDetailActivity detail = open(EvaluationDetailActivity.class, next(list, EvaluationDetailActivity.class));
        // The detail fills in only after it loads, so the test waits for the evaluation text
        // before it checks the rating label.
        TestSupport.waitUntil(() -> text(detail, R.id.act_ed_tv_evaluation).equals("包装完好"));
        assertEquals("好评", text(detail, R.id.act_ed_tv_safe));

        rv.getChildAt(0).findViewById(R.id.item_rv_order_bt_add).performClick();
        Intent addIntent = next(list, EvaluationAddActivity.class);
        EvaluationAddActivity add = open(EvaluationAddActivity.class, addIntent);
        add.findViewById(R.id.act_ea_tv).performClick();
        // An empty follow-up is refused with a toast, and the text is typed only after that.
        toast("请输入追评内容");
        type(add, R.id.act_ea_et, "顾客反馈口感很好");
        add.findViewById(R.id.act_ea_tv).performClick();
        TestSupport.waitUntil(add::isFinishing);
        // The follow-up is stored inside the evaluation's append object, not as a new evaluation.
        assertEquals("顾客反馈口感很好", server.find("evaluations", "order_code", RECEIVED).getAsJsonObject("append").get("evaluation").getAsString());

        // The add screen's result code is handed to the list through receiveResult. The test then
        // waits until the list's single row hides its follow-up button.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        TestSupport.waitUntil(() -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.item_rv_order_bt_add).getVisibility() == View.GONE);
    }

    @Test
    public void onlyAReceivedOrderCanBeRated() {
        EvaluationActivity rate = open(EvaluationActivity.class, order(EvaluationActivity.class, "GL20240510601"));
        rate.findViewById(R.id.act_eva_tv).performClick();
        toast("订单签收后才能评价");
        // The refusal leaves the screen open and the evaluations table empty.
        assertFalse(rate.isFinishing());
        assertTrue(server.table("evaluations").size() == 0);
    }

    private static Intent order(Class<? extends Activity> screen, String code) {
        // Returns an intent for the given screen with the order code in its data extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", code);
    }
}
