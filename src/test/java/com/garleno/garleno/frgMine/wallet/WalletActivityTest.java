/*
 * Checks the wallet screen's disclaimer gate and its entry list against a stub server, logging in
 * as TestSupport.SHOP before each test. Screens.open builds a screen and Screens.answer responds
 * to its dialog. Declining finishes the activity without writing a wallet_signs row. Accepting
 * stores one for retailer 101, after which the balance and the single entry load.
 */
package com.garleno.garleno.frgMine.wallet;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The wallet's balance and entries behind its disclaimer: declining closes it, accepting is remembered. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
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
    public void declineThenAcceptTheDisclaimerAndReadAnEntry() {
        WalletActivity first = open(WalletActivity.class, null);
        Screens.answer(false);
        assertTrue(first.isFinishing());
        assertNull(server.find("wallet_signs", "retailer_id", "101"));

        WalletActivity wallet = open(WalletActivity.class, null);
        Screens.answer(true);
        // The accepted disclaimer becomes a wallet_signs row; the wait covers the request.
        TestSupport.waitUntil(() -> server.find("wallet_signs", "retailer_id", "101") != null);
        assertEquals("150.00", text(wallet, R.id.act_wallet_tv_));
        RecyclerView rv = wallet.findViewById(R.id.act_wallet_rv);
        rows(rv, 1);
        // The only entry row opens WalletDetailActivity, where the credited amount carries a plus
        // sign.
        rv.getChildAt(0).performClick();
        WalletDetailActivity entry = open(WalletDetailActivity.class, next(wallet, WalletDetailActivity.class));
        assertEquals("+150.00", text(entry, R.id.act_wd_tv_amount));
        assertEquals("进账类型", text(entry, R.id.act_wd_tv_type_title));
    }
}
