/*
 * Drives the contract screen against a stub server that is started before each test and stopped
 * after it. Pages are reached through page, which switches the pager, waits for that page's
 * fragment to have a view and be resumed, and returns the view; list then takes the recycler view
 * out of that page. One test signs the second page's contract, checks the newest stored contract,
 * and follows links to the activities screen and to a second contract screen opened from the
 * action bar. The other test uses another account, reads the first page's contract in a web view
 * and checks that signing sets a flag on account 102.
 */
package com.garleno.garleno.frgMine.contract;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.adapter.VPAdapter;
import com.garleno.garleno.frgMine.activity.ActivityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Read and sign contracts, the expired ones, and the incentive contract's way to my activities. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {
    /**
     * Created again in setUp for every test, and stopped in tearDown so that no test sees rows
     * written by an earlier one.
     */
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
    public void signTheIncentiveContractAndSeeTheExpiredOne() {
        TestSupport.login(TestSupport.SHOP);
        ContractActivity contracts = open(ContractActivity.class, null);
        rows(list(contracts, 0), 1);
        // The list is checked only after the helper has been given the expected count of one row.
        assertEquals("生效中", text(list(contracts, 0).getChildAt(0), R.id.item_rv_con_tv_status));

        View incentive = page(contracts, 1);
        // The sign bar is shown only after the page has loaded, so the accept button is clicked
        // only once the bar is visible.
        TestSupport.waitUntil(() -> incentive.findViewById(R.id.frg_con_ll).getVisibility() == View.VISIBLE);
        incentive.findViewById(R.id.frg_con_tv_accept).performClick();
        rows(list(contracts, 1), 1);
        // Once the contract is accepted the bar is hidden and the list holds the signed contract.
        assertEquals(View.GONE, incentive.findViewById(R.id.frg_con_ll).getVisibility());
        // The last element of the contracts table is the row the accept click just added, and its
        // type is 2.
        assertEquals("2", server.table("contracts").get(server.table("contracts").size() - 1).getAsJsonObject().get("type").getAsString());
        list(contracts, 1).getChildAt(0).findViewById(R.id.item_rv_con_tv_act).performClick();
        next(contracts, ActivityActivity.class);

        contracts.findViewById(R.id.ab_ll_right).performClick();
        // The right button in the action bar starts another ContractActivity, and that intent is
        // opened here to show the expired contract on its first page.
        ContractActivity expired = open(ContractActivity.class, next(contracts, ContractActivity.class));
        rows(list(expired, 0), 1);
        assertEquals("已过期", text(list(expired, 0).getChildAt(0), R.id.item_rv_con_tv_status));
    }

    @Test
    public void signingTheSalesContractLiftsTheOrderingGate() {
        TestSupport.login("13800000002");
        ContractActivity contracts = open(ContractActivity.class, null);
        View sales = page(contracts, 0);
        TestSupport.waitUntil(() -> sales.findViewById(R.id.frg_con_ll).getVisibility() == View.VISIBLE);
        sales.findViewById(R.id.frg_con_tv_detail).performClick();
        Intent read = next(contracts, WebViewActivity.class);
        assertTrue(read.getStringExtra("content").contains("年度销售合同"));
        sales.findViewById(R.id.frg_con_tv_accept).performClick();
        rows(list(contracts, 0), 1);
        assertTrue(server.find("accounts", "id", "102").get("sales_contract").getAsBoolean());
    }

    private static View page(Activity screen, int i) {
        ViewPager vp = screen.findViewById(R.id.act_con_vp);
        // Passing false switches without smooth scrolling, so the page becomes current straight
        // away.
        vp.setCurrentItem(i, false);
        androidx.fragment.app.Fragment f = ((VPAdapter) vp.getAdapter()).getItem(i);
        // The fragment that getItem returns for i is awaited until it has a view and is resumed,
        // because requireView below throws while the view is still null.
        TestSupport.waitUntil(() -> f.getView() != null && f.isResumed());
        return f.requireView();
    }

    private static RecyclerView list(Activity screen, int i) {
        return page(screen, i).findViewById(R.id.frg_con_rv);
    }
}
