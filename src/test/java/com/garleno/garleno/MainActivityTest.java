/*
 * Tests MainActivity for a shop logged in through TestSupport, with a stub server per test whose
 * tables the tests edit beforehand and read afterward. The main() helper builds the activity with
 * contract and licence extras all set to true, and returns only once the home figures have loaded.
 * Dialogs are found among those Robolectric recorded, by a view id they contain. The work-menu
 * test creates and binds every adapter's view holders itself so it can click each icon.
 */
package com.garleno.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.adapter.RVAdapterWork;
import com.garleno.garleno.adapter.RVAdapterWorkItem;
import com.garleno.garleno.frgMine.contract.ContractActivity;
import com.garleno.garleno.frgMine.coupon.CouponMineActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** Home dashboard, pop-ups on entering Main, the sales-contract gate, and the Mine tab's work menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** MainActivity as LoginActivity starts it for a shop whose contracts and licence are in order. */
    private MainActivity main() {
        // The shop's user has to be stored before MainActivity is built.
        TestSupport.login(TestSupport.SHOP);
        // With all three extras true, the contract gate is not expected. The unsigned-contract
        // test instead starts Main from LoginActivity's own intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("signContract", true).putExtra("guideContract", true).putExtra("foodLicence", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home figures arrive asynchronously, so non-empty text in the first one marks the
        // load as done.
        TestSupport.waitUntil(() -> main.<TextView>findViewById(R.id.frg_home_tv_alr).length() > 0);
        return main;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    private Dialog shown(int id) {
        // Recorded dialogs include ones that were since dismissed. Only one still showing and
        // holding the view counts, and null means none.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** coupons the shop received as today's gifts */
    private int todaysCoupons() {
        int n = 0;
        // Counts coupon rows that carry a gift_id and belong to retailer 101, the shop these tests
        // log in as.
        for (JsonElement c : server.table("coupons"))
            if (c.getAsJsonObject().has("gift_id") && c.getAsJsonObject().get("retailer_id").getAsString().equals("101")) n++;
        return n;
    }

    private JsonObject row(String table, String key, String value) {
        return server.find(table, key, value);
    }

    @Test
    public void homeShowsLevelProgressAndRightsFromTheServer() {
        MainActivity main = main();
        // 68000 bought this year: silver (level 2) held, 32000 short of gold (100000)
        assertEquals("68000.00", text(main, R.id.frg_home_tv_alr));
        assertEquals("0.00", text(main, R.id.frg_home_tv_need));
        assertEquals("32000.00", text(main, R.id.frg_home_tv_to));
        // The bar shows the share of the gold threshold: 68000 / 100000 gives 68.
        assertEquals(68, main.<ProgressBar>findViewById(R.id.frg_mine_pb_vip).getProgress());
        RecyclerView levels = main.findViewById(R.id.frg_home_rv_level);
        // Four levels. Child 1 (silver) shows the big icon and child 2 does not, which marks the
        // level currently held.
        assertEquals(4, levels.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, levels.getChildAt(1).findViewById(R.id.item_rv_hl_iv_big).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(2).findViewById(R.id.item_rv_hl_iv_big).getVisibility());
        assertEquals("已解锁400.00元", text(main, R.id.frg_home_tv_alr_lock));
        assertEquals("待解锁1300.00元", text(main, R.id.frg_home_tv_wait_lock));

        // a right of a higher level opens the unlock dialog; the tap is logged
        RecyclerView rights = main.findViewById(R.id.frg_home_rv_in);
        rights.getChildAt(2).findViewById(R.id.item_rv_hm_iv_hint).performClick();
        assertNotNull(shown(R.id.dia_sg_iv));
        // The click is logged by an asynchronous request. key_id "3" ties the log row to the third
        // right, the one that was tapped.
        TestSupport.waitUntil(() -> server.table("member_icon_clicks").size() == 1);
        assertEquals("3", server.table("member_icon_clicks").get(0).getAsJsonObject().get("key_id").getAsString());
        // an unlocked right leads to its screen
        rights.getChildAt(0).findViewById(R.id.item_rv_hm_iv_hint).performClick();
        assertEquals(CouponMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reachingTheNextThresholdRaisesTheLevelAndUnlocksItsRights() {
        // Setting year_amount to exactly 100000 puts the shop at the gold threshold, so the level
        // read back after main() is 3.
        row("members", "retailer_id", "101").addProperty("year_amount", "100000.00");
        MainActivity main = main();
        assertEquals(3, row("members", "retailer_id", "101").get("level").getAsInt());
        assertEquals("100000.00", text(main, R.id.frg_home_tv_to));
        assertEquals("已解锁900.00元", text(main, R.id.frg_home_tv_alr_lock));
        RecyclerView levels = main.findViewById(R.id.frg_home_rv_level);
        // Now child 2 carries the big icon, where the first home test found it invisible.
        assertEquals(View.VISIBLE, levels.getChildAt(2).findViewById(R.id.item_rv_hl_iv_big).getVisibility());
    }

    @Test
    public void entryShowsTheAdBoxOnceAndTodaysCoupons() {
        MainActivity main = main();
        // The ad box and today's coupons both appear. The contract gate must not, because main()
        // passes all extras as true.
        TestSupport.waitUntil(() -> shown(R.id.dia_act_iv_) != null && shown(R.id.dia_coupon_rv) != null);
        assertNull(shown(R.id.dia_sc_tv));
        // the first-run guide: five taps show the next pictures, the sixth closes it
        Dialog guide = shown(R.id.dia_guide_tv);
        // Six taps in all: the guide's sixth picture is visible and the dialog has closed.
        for (int i = 0; i < 6; i++) guide.findViewById(R.id.dia_guide_tv).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.dia_guide_iv6).getVisibility());
        assertFalse(guide.isShowing());
        Dialog coupons = shown(R.id.dia_coupon_rv);
        // The coupon dialog lists the same two gift rows that the server table holds for the shop.
        assertEquals(2, coupons.<RecyclerView>findViewById(R.id.dia_coupon_rv).getAdapter().getItemCount());
        assertEquals(2, todaysCoupons());

        // the ad image records the visit, then opens its page
        shown(R.id.dia_act_iv_).findViewById(R.id.dia_act_iv_).performClick();
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/site/hfive?id=41", web.getStringExtra("data"));
        // Exactly one visit is recorded for the ad box.
        assertEquals(1, server.table("popup_box_access").size());
        coupons.findViewById(R.id.dia_coupon_tv).performClick();
        assertEquals(CouponMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // next entry: the opened box is not offered again; today's coupons are the same ones
        ShadowDialog.reset();
        main();
        TestSupport.waitUntil(() -> shown(R.id.dia_coupon_rv) != null);
        assertNull(shown(R.id.dia_act_iv_));
        assertNull(shown(R.id.dia_guide_tv));
        // The count stays at 2, so the second entry on the same day issued no new gifts.
        assertEquals(2, todaysCoupons());
    }

    @Test
    public void unsignedSalesContractLeadsOnlyToTheContract() {
        // A real login as shop 13800000002 hands MainActivity the extras LoginActivity derives for
        // that shop's contract state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.act_login_et_phone_phone).setText("13800000002");
        login.<EditText>findViewById(R.id.act_login_et_pass).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.act_log_tv_login).performClick();
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Dialog gate = shown(R.id.dia_sc_tv);
        assertNotNull(gate);
        // Not cancelable, so back cannot dismiss the gate; its button is the only way on.
        assertFalse(shadowOf(gate).isCancelable());
        assertEquals("您的年度销售合同有变更，请前往查看并确认", text(gate.getWindow().getDecorView(), R.id.dia_sc_tv_title));
        gate.findViewById(R.id.dia_sc_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContractActivity.class.getName(), next.getComponent().getClassName());
        // ContractActivity is opened with position 1.
        assertEquals(1, next.getIntExtra("position", 0));
        assertFalse(gate.isShowing());
    }

    @Test
    public void mineTabsWorkMenuReachesEveryWorkScreen() {
        MainActivity main = main();
        main.findViewById(R.id.act_main_iv_mine).performClick();
        RecyclerView menu = main.findViewById(R.id.frg_mine_rv);
        // The menu's adapter is set only after its data loads.
        TestSupport.waitUntil(() -> menu.getAdapter() != null);
        assertEquals(3, menu.getAdapter().getItemCount());
        // each section's icon grid as the section binds it; each icon as its grid binds it
        RVAdapterWork work = (RVAdapterWork) menu.getAdapter();
        Set<String> screens = new HashSet<>();
        int icons = 0;
        for (int s = 0; s < work.getItemCount(); s++) {
            // Each section's holder is created and bound by hand, so every section is reached
            // whatever the RecyclerView has laid out.
            RVAdapterWork.ViewHolder section = work.createViewHolder(menu, 0);
            work.bindViewHolder(section, s);
            RVAdapterWorkItem grid = (RVAdapterWorkItem) section.getRv().getAdapter();
            for (int i = 0; i < grid.getItemCount(); i++, icons++) {
                RVAdapterWorkItem.ViewHolder icon = grid.createViewHolder(section.getRv(), 0);
                grid.bindViewHolder(icon, i);
                icon.itemView.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                // The key joins the class name with the "type" extra, so the POSM list's type 1
                // and type 2 count separately. A missing extra appends "null".
                screens.add(next.getComponent().getClassName() + next.getStringExtra("type"));
            }
        }
        // 24 tags: 23 screens, the POSM list twice (type 1 and 2)
        assertEquals(24, icons);
        // Twenty-four distinct keys from 24 icons means no two icons lead to the same screen and
        // type.
        assertEquals(24, screens.size());
    }
}
