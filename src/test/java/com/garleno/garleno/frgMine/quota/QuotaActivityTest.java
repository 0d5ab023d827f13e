/*
 * Opens the quota screen for the logged-in shop and checks the totals across all brands. After
 * each brand tab click it checks that brand's name, figures and row count. The figures come from
 * data the StubServer already holds; nothing is seeded here. Each step waits on a text that
 * appears only once that load is shown.
 */
package com.garleno.garleno.frgMine.quota;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A shop looks at its quota, all brands together and brand by brand. */
@RunWith(RobolectricTestRunner.class)
public class QuotaActivityTest {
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
    public void quotaIsAddedUpPerBrand() {
        QuotaActivity quota = Screens.open(QuotaActivity.class, null);
        TestSupport.waitUntil(() -> Screens.text(quota, R.id.act_quo_tv_all).equals("180"));
        assertEquals("30", Screens.text(quota, R.id.act_quo_tv_use));
        // The 180 in all splits into 30 used and 150 remaining.
        assertEquals("150", Screens.text(quota, R.id.act_quo_tv_last));
        Screens.rows(quota.findViewById(R.id.act_quota_rv), 3);

        quota.findViewById(R.id.act_quota_tv_ac).performClick();
        TestSupport.waitUntil(() -> Screens.text(quota, R.id.act_quo_tv_brand).equals("爱他美"));
        assertEquals("60", Screens.text(quota, R.id.act_quo_tv_last));
        // Only one row is listed under this brand.
        Screens.rows(quota.findViewById(R.id.act_quota_rv), 1);

        quota.findViewById(R.id.act_quota_tv_ap).performClick();
        TestSupport.waitUntil(() -> Screens.text(quota, R.id.act_quo_tv_brand).equals("爱他美卓萃"));
        assertEquals("0", Screens.text(quota, R.id.act_quo_tv_all));
        // A brand with a zero quota shows the empty view instead of rows.
        assertEquals(View.VISIBLE, quota.findViewById(R.id.el).getVisibility());
    }
}
