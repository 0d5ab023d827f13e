/*
 * Opens the shop's after-sale list and works two of its rows through the detail screen. A return
 * row, picked by its type label, shows the accept block and one goods row. Accepting it toasts,
 * closes the detail and changes the case's stored status. An exchange row instead fills the second
 * goods list and its section while the accept block stays hidden.
 */
package com.garleno.garleno.frgMine.afterSale;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** After-sale cases by kind; the shop accepts a return waiting for it; an exchange shows both sides. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleActivityTest {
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
    public void acceptAReturnWaitingForTheShop() {
        AfterSaleActivity cases = open(AfterSaleActivity.class, null);
        RecyclerView all = cases.findViewById(R.id.frg_as_rv);
        // Both cases must load before row() picks one; the label match is a contains check, so the
        // label only needs to hold the character given.
        rows(all, 2);
        row(all, R.id.item_rv_as_tv_type1, "退").findViewById(R.id.item_rv_as_tv_detail).performClick();
        AfterSaleDetailActivity detail = open(AfterSaleDetailActivity.class, next(cases, AfterSaleDetailActivity.class));
        // Waits for the accept block to show before tapping inside it.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.act_asd_ll).getVisibility() == View.VISIBLE);
        rows(detail.findViewById(R.id.act_asd_rv1), 1);
        detail.findViewById(R.id.act_asd_tv_accept).performClick();
        toast("已同意");
        // Finishing is awaited, not asserted at once, because the screen closes after the accept
        // request answers.
        TestSupport.waitUntil(detail::isFinishing);
        // The case is found by its care code; 40 is the stored status after accepting.
        assertEquals("40", server.find("after_sales", "care_code", "SH20241202001").get("status").getAsString());
    }

    @Test
    public void anExchangeShowsBothSidesAndNoLongerWaits() {
        AfterSaleActivity cases = open(AfterSaleActivity.class, null);
        RecyclerView all = cases.findViewById(R.id.frg_as_rv);
        row(all, R.id.item_rv_as_tv_type1, "换").findViewById(R.id.item_rv_as_tv_detail).performClick();
        AfterSaleDetailActivity detail = open(AfterSaleDetailActivity.class, next(cases, AfterSaleDetailActivity.class));
        // Waiting for the second list's single row also waits for the detail to load, before the
        // two visibilities are read.
        rows(detail.findViewById(R.id.act_asd_rv2), 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_asd_rl).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.act_asd_ll).getVisibility());
    }
}
