/*
 * Tests the sales-incentive plan screens against a stub server with the shop logged in. The plan
 * list leads to a plan's detail, and the detail leads to the sign screen. Each screen's result
 * code is passed back by hand so the test can check that the detail and then the list finish once
 * signing succeeds. The stored signup carries the plan id, the rule id and the ids of the chosen
 * shops. The second test checks that the detail refuses an empty id and that the sign screen will
 * not sign without a rule.
 */
package com.garleno.garleno.frgMine.joinActivity;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.activity.ActivityJoinedDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sales-incentive plans: read one, sign it with a rule for the shop; the signed one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTimeLimitActivityTest {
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
    public void readAndSignAPlan() {
        ActivityTimeLimitActivity plans = open(ActivityTimeLimitActivity.class, null);
        RecyclerView rv = plans.findViewById(R.id.act_atl_rv);
        // Two plans are listed. The first one opens the joined detail with active id 2, and the
        // other opens the plan detail.
        rows(rv, 2);
        row(rv, R.id.item_rv_act_tv_name, "爱他美阶梯返利").findViewById(R.id.item_rv_act_iv_go).performClick();
        assertEquals("2", next(plans, ActivityJoinedDetailActivity.class).getStringExtra("active_id"));
        View plan = row(rv, R.id.item_rv_act_tv_name, "诺优能冬季订货激励");
        // The plan's tiers appear on separate lines, joined by a newline.
        assertEquals("订货满12罐返利50元\n订货满24罐返利120元", text(plan, R.id.item_rv_act_tv_desc));
        plan.findViewById(R.id.item_rv_act_iv_go).performClick();
        Intent toDetail = next(plans, ActivityDetailActivity.class);

        ActivityDetailActivity detail = open(ActivityDetailActivity.class, toDetail);
        TestSupport.waitUntil(() -> text(detail, R.id.act_act_detail_tv_condition).equals("订货满12罐返利50元\n订货满24罐返利120元"));
        // The detail is used only after its condition text has loaded, and its rule list then has
        // two rows.
        rows(detail.findViewById(R.id.act_act_detail_tv_rv), 2);
        detail.findViewById(R.id.act_act_detail_bt).performClick();
        Intent toSign = next(detail, ActivityContractActivity.class);

        ActivityContractActivity sign = open(ActivityContractActivity.class, toSign);
        // Picking the head shop changes the label to a count of one selected shop.
        row(sign.findViewById(R.id.act_lc_rv_shop), R.id.item_rv_acs_tv_type, "总店").performClick();
        assertEquals("*已选（1家）店铺", text(sign, R.id.act_lc_tv_shop));
        row(sign.findViewById(R.id.act_lc_rv_act), R.id.item_rv_aca_tv_name, "满24罐返120元").performClick();
        sign.findViewById(R.id.act_lc_bt).performClick();
        toast("签约成功");
        TestSupport.waitUntil(sign::isFinishing);
        // The table starts with two seeded signups, as the second test asserts, so index 2 is the
        // new row.
        JsonObject joined = server.table("activity_signups").get(2).getAsJsonObject();
        assertEquals("1", joined.get("active_id").getAsString());
        // The chosen rule is stored by id 12, and the shops are stored as a JSON array that holds
        // shop 101.
        assertEquals("12", joined.get("rule_id").getAsString());
        assertEquals("[\"101\"]", joined.get("shops").toString());

        // Results are passed upward by hand. The sign screen's code goes to the detail, which then
        // finishes, and the detail's code goes to the list, which also finishes.
        shadowOf(detail).receiveResult(toSign, shadowOf(sign).getResultCode(), null);
        assertTrue(detail.isFinishing());
        shadowOf(plans).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        assertTrue(plans.isFinishing());
    }

    @Test
    public void aRuleMustBeChosenAndThePlanNamed() {
        ActivityDetailActivity noId = open(ActivityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("data", ""));
        assertTrue(ShadowToast.showedToast("参数不能为空") && noId.isFinishing());

        ActivityDetailActivity detail = open(ActivityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("data", "1"));
        // Waiting for the title makes sure plan 1 has loaded before the sign button is clicked.
        TestSupport.waitUntil(() -> !text(detail, R.id.act_act_detail_tv_title).isEmpty());
        detail.findViewById(R.id.act_act_detail_bt).performClick();
        ActivityContractActivity sign = open(ActivityContractActivity.class, next(detail, ActivityContractActivity.class));
        sign.findViewById(R.id.act_lc_bt).performClick();
        toast("请选择活动规则");
        // Without a rule the sign screen keeps RESULT_CANCELED, and the table keeps its two seeded
        // rows.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).getResultCode());
        assertEquals(2, server.table("activity_signups").size());
    }
}
