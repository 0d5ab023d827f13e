/*
 * Checks the quota goods screen for the logged-in shop. Its tab pages list goods with their quota
 * and use, and tapping a goods row opens a detail that lists the orders which drew on it. Each
 * page is a fragment, and page() fetches its RecyclerView by the fragment's position.
 */
package com.garleno.garleno.frgMine.quotaGoods;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U4: quota goods in use (used by the orders of the period) and expired, and the orders that used one. */
@RunWith(RobolectricTestRunner.class)
public class QuotaGoodsActivityTest {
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

    /**
     * Index i follows the order of getFragments(); requireView() throws if that fragment has no
     * view yet.
     */
    private static RecyclerView page(QuotaGoodsActivity quota, int i) {
        return quota.getSupportFragmentManager().getFragments().get(i).requireView().findViewById(R.id.frg_as_rv);
    }

    @Test
    public void quotasAndTheirUseAreShown() {
        QuotaGoodsActivity quota = open(QuotaGoodsActivity.class, null);
        RecyclerView usable = page(quota, 0);
        rows(usable, 1);
        View first = row(usable, R.id.item_rv_qg_tv_name, "诺优能1段");
        assertEquals("48", text(first, R.id.item_rv_qg_tv_ext));
        assertEquals("12", text(first, R.id.item_rv_qg_tv_use));
        // The second page's list is read only after its tab has been selected.
        quota.<TabLayout>findViewById(R.id.act_as_tl).getTabAt(1).select();
        rows(page(quota, 1), 1);
        assertEquals("24", text(row(page(quota, 1), R.id.item_rv_qg_tv_name, "爱他美1段"), R.id.item_rv_qg_tv_ext));

        first.performClick();
        QuotaGoodsDetailActivity detail = open(QuotaGoodsDetailActivity.class, next(quota, QuotaGoodsDetailActivity.class));
        RecyclerView uses = detail.findViewById(R.id.act_qgd_rv);
        rows(uses, 1);
        // The detail row for this order carries the same 12 as the row's use figure, shown as a
        // negative amount.
        assertEquals("-12", text(row(uses, R.id.item_rv_qgd_tv_id, "GL20240510601"), R.id.item_rv_qgd_tv_num));
    }
}
