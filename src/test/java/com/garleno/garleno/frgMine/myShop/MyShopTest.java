/*
 * Drives the shop's head-shop and branch-shop screens under Robolectric against a StubServer that
 * each test starts in setUp and stops in tearDown, then checks both the screens and the server's
 * tables. Each test logs a shop in through TestSupport, opens a screen with the Screens helpers,
 * follows the intent it starts to the next screen with next, and types or clicks as a user would.
 * The head-shop tests cover a new application and an already approved link; the branch tests cover
 * listing, viewing, adding, and refusing a duplicate MDM code.
 */
package com.garleno.garleno.frgMine.myShop;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Apply to link the shop to a head shop; view branch shops and add one for review. */
@RunWith(RobolectricTestRunner.class)
public class MyShopTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so rows one test writes, such as the head application or the new
        // branch shop, are not seen by the next.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aShopAppliesForAHeadShopAndWaitsForReview() {
        TestSupport.login(TestSupport.SHOP);
        HeadShopActivity head = open(HeadShopActivity.class, null);
        // The screen loads asynchronously; the no-head-shop panel becoming visible marks that the
        // server answered with no link for this shop.
        TestSupport.waitUntil(() -> head.findViewById(R.id.act_hs_ll_no).getVisibility() == View.VISIBLE);
        head.findViewById(R.id.act_hs_tv_add).performClick();
        HeadShopAddActivity add = open(HeadShopAddActivity.class, next(head, HeadShopAddActivity.class));
        // Submitting with every field empty is refused with a toast that names the MDM code.
        add.findViewById(R.id.act_hsa_tv_add).performClick();
        assertEquals("请输入总店MDM码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(add, R.id.act_hsa_et_mdm, "MDM0001");
        type(add, R.id.act_hsa_et_shop_name, "阳光连锁总店");
        type(add, R.id.act_hsa_et_shop_person, "陈总");
        type(add, R.id.act_hsa_et_shop_phone, "13700000001");
        add.findViewById(R.id.act_hsa_tv_add).performClick();
        toast("添加成功");
        next(add, ShopResultActivity.class);
        assertTrue(add.isFinishing());
        // Retailer id 101 is the shop TestSupport.SHOP logs in as; an apply_status of "0" is the
        // state the test calls waiting for review.
        JsonObject applied = server.find("head_applications", "retailer_id", "101");
        assertEquals("MDM0001", applied.get("mdm_code").getAsString());
        assertEquals("0", applied.get("apply_status").getAsString());

        // Once an application exists, reopening the head-shop screen goes straight to the result
        // page and finishes itself instead of offering the empty panel again.
        HeadShopActivity again = open(HeadShopActivity.class, null);
        next(again, ShopResultActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void anApprovedHeadShopIsShownAndCanBeCalled() {
        // This phone number logs in a shop whose head-shop link is already approved in the seeded
        // data, so the linked panel appears instead of the empty one.
        TestSupport.login("13800000002");
        HeadShopActivity head = open(HeadShopActivity.class, null);
        TestSupport.waitUntil(() -> head.findViewById(R.id.act_hs_ll_has).getVisibility() == View.VISIBLE);
        assertEquals("阳光便利店", text(head, R.id.act_hs_tv_name));
        // Tapping the phone number starts an ACTION_DIAL intent, which only opens the dialler with
        // the number filled in and needs no call permission.
        head.findViewById(R.id.act_hs_tv_phone).performClick();
        Intent dial = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getData().toString());
    }

    @Test
    public void branchShopsAreListedAndOneIsAdded() {
        TestSupport.login(TestSupport.SHOP);
        BranchShopActivity branches = open(BranchShopActivity.class, null);
        RecyclerView list = branches.findViewById(R.id.act_bs_rv);
        // The seeded data holds one branch for this shop, so the list must show exactly one row
        // before it is tapped.
        rows(list, 1);
        row(list, R.id.item_rv_bs_tv_s_name, "文一路店").performClick();
        BranchShopDetailActivity detail = open(BranchShopDetailActivity.class, next(branches, BranchShopDetailActivity.class));
        // The detail screen fetches the branch on its own; the area text arriving ends the wait,
        // and the other fields are checked after it.
        TestSupport.waitUntil(() -> text(detail, R.id.act_bsd_tv_area).equals("浙江省杭州市西湖区"));
        assertEquals("91330106MA2B000123", text(detail, R.id.act_bsd_tv_shop_no));
        assertEquals("赵敏", text(detail, R.id.act_bsd_tv_rec_name));
        assertEquals("13900000011", text(detail, R.id.act_bsd_tv_rec_phone));

        assertEquals("添加分店", text(branches, R.id.ab_tv_right));
        // On this screen the action bar's right-hand slot is the add-branch button; its intent is
        // kept so the add screen's result can be handed back below.
        branches.findViewById(R.id.ab_ll_right).performClick();
        Intent addIntent = next(branches, BranchShopAddActivity.class);
        BranchShopAddActivity add = open(BranchShopAddActivity.class, addIntent);
        add.findViewById(R.id.act_bsa_tv_add).performClick();
        assertEquals("请输入分店MDM码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(add, R.id.act_bsa_et_mdm, "MDM0902");
        type(add, R.id.act_bsa_et_shop_name, "阳光便利店古荡店");
        type(add, R.id.act_bsa_et_shop_person, "孙丽");
        type(add, R.id.act_bsa_et_shop_phone, "13900000012");
        add.findViewById(R.id.act_bsa_tv_area).performClick();
        // The area picker is a PopupWindow, so its list is reached through the application's
        // latest popup rather than through the activity's views.
        RecyclerView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_add_rv);
        // Each tap picks one level, province, city, district and street in that order; the area
        // field then shows the four names joined by single spaces.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区", "古荡街道"}) row(regions, R.id.item_rv_ac_tv, name).performClick();
        TestSupport.waitUntil(() -> text(add, R.id.act_bsa_tv_area).equals("浙江省 杭州市 西湖区 古荡街道"));
        add.findViewById(R.id.act_bsa_tv_add).performClick();
        toast("添加成功");
        next(add, ShopResultActivity.class);
        // The saved row is looked up by the MDM code typed above; its status "0" is what the list
        // later shows as 审核中.
        JsonObject saved = server.find("branch_shops", "mdm_code", "MDM0902");
        assertEquals("101", saved.get("retailer_id").getAsString());
        assertEquals("西湖区", saved.get("district_name").getAsString());
        assertEquals("0", saved.get("status").getAsString());

        // Hands the add screen's result code back to the list screen, as the system would on
        // return, before checking that the new branch appears in the list.
        shadowOf(branches).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertEquals("审核中", text(row(list, R.id.item_rv_bs_tv_s_name, "古荡店"), R.id.item_rv_bs_tv_status));
    }

    @Test
    public void aBranchAlreadyAddedIsRefused() {
        TestSupport.login(TestSupport.SHOP);
        // Opened with no intent and only the MDM code filled; MDM0901 is already a branch of this
        // shop, so it is refused and the table keeps its single seeded row.
        BranchShopAddActivity add = open(BranchShopAddActivity.class, null);
        type(add, R.id.act_bsa_et_mdm, "MDM0901");
        add.findViewById(R.id.act_bsa_tv_add).performClick();
        toast("该分店已添加");
        assertEquals(1, server.table("branch_shops").size());
    }
}
