/*
 * Checks the my-coupons screen, which has one tab per brand and a coupon count in each tab's
 * label; each tab's pager page holds a coupon list. The stub server starts and the shop logs in
 * during setUp, so both tests begin signed in. One test follows a coupon's use button to the goods
 * it applies to, then opens the record screen and reads its second page. The other gives a seeded
 * coupon a past last day and expects it to leave the general count and to be stored with state 4.
 */
package com.garleno.garleno.frgMine.coupon;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.adapter.VPAdapter;
import com.garleno.garleno.frgMine.activity.ActivityGoodsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My coupons by brand with their counts, the goods a coupon applies to, used and expired ones. */
@RunWith(RobolectricTestRunner.class)
public class CouponMineActivityTest {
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
    public void brandTabsAndTheGoodsOfACoupon() {
        CouponMineActivity mine = open(CouponMineActivity.class, null);
        TabLayout tabs = mine.findViewById(R.id.act_cm_tl);
        // The tabs are built once the coupon data arrives, so all four are awaited before any
        // label is read.
        TestSupport.waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("通用券(1)", tabs.getTabAt(0).getText().toString());
        // This label ends in a space as the screen builds it, so the expected string keeps that
        // space.
        assertEquals("爱他美卓萃(0) ", tabs.getTabAt(1).getText().toString());
        assertEquals("诺优能(1)", tabs.getTabAt(3).getText().toString());
        RecyclerView nc = page(mine, 3);
        row(nc, R.id.item_rv_cop_tv_name, "诺优能满1000减50").findViewById(R.id.item_rv_cop_tv_use).performClick();
        Intent goods = next(mine, ActivityGoodsActivity.class);
        // The goods intent carries coupon id 31 in its data extra, and opening it lists exactly
        // one product.
        assertEquals("31", goods.getStringExtra("data"));
        ActivityGoodsActivity list = open(ActivityGoodsActivity.class, goods);
        RecyclerView rv = list.findViewById(R.id.act_act_goods_rv);
        rows(rv, 1);
        row(rv, R.id.item_rv_gi_tv_name, "诺优能1段 800g");

        mine.findViewById(R.id.act_cm_ll_time).performClick();
        CouponRecordActivity record = open(CouponRecordActivity.class, next(mine, CouponRecordActivity.class));
        // Page 1 of the record screen holds one coupon, the one named below.
        rows(page(record, 1), 1);
        row(page(record, 1), R.id.item_rv_cop_tv_name, "卓萃满300减30");
    }

    @Test
    public void aCouponPastItsLastDayCountsAsExpired() {
        // The seeded coupon 702 gets a past last day before the screen opens. After loading, the
        // general tab counts 0 instead of the 1 seen in the other test, and the server stores
        // state 4 for that coupon.
        server.find("coupons", "coupon_retailer_id", "702").addProperty("failure_time", "2024.01.31");
        CouponMineActivity mine = open(CouponMineActivity.class, null);
        TabLayout tabs = mine.findViewById(R.id.act_cm_tl);
        TestSupport.waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("通用券(0)", tabs.getTabAt(0).getText().toString());
        assertEquals("4", server.find("coupons", "coupon_retailer_id", "702").get("state").getAsString());
    }

    /** The list of the pager's page i, once it is the page shown. */
    static RecyclerView page(android.app.Activity screen, int i) {
        ViewPager vp = screen.findViewById(R.id.act_cm_vp);
        vp.setCurrentItem(i, false);
        Fragment f = ((VPAdapter) vp.getAdapter()).getItem(i);
        // This waits only until the view exists, not until the fragment is resumed as the contract
        // test's helper does.
        TestSupport.waitUntil(() -> f.getView() != null);
        return f.requireView().findViewById(R.id.frg_cou_rv);
    }
}
