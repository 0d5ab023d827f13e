/*
 * Tests the monthly sales and stock entry as a logged-in guide. The screen builds one block per
 * brand, each with a row of sale and stock fields per goods. It posts the entries, closes, and
 * shows the saved numbers when opened again. GuideSupport logs the guide into the fresh stub
 * server, and the guide_pos_out table holds what was posted.
 */
package com.garleno.garleno.frgHome.posOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A guide enters this month's sales and stock per goods of the shop, brand by brand; they come back when reopened. */
@RunWith(RobolectricTestRunner.class)
public class PosOutActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guideEntersSalesAndStock() {
        PosOutActivity po = Screens.open(PosOutActivity.class, null);
        LinearLayout brands = po.findViewById(R.id.act_po_ll);
        // Brand blocks are added after the server answers, and two brands belong to this guide's
        // shop.
        TestSupport.waitUntil(() -> brands.getChildCount() == 2);
        assertEquals("诺优能", Screens.text(brands.getChildAt(0), R.id.item_ll_pog_tv));
        LinearLayout first = ((LinearLayout) brands.getChildAt(0)).findViewById(R.id.item_ll_pog_ll);
        // Only the first goods of the first brand is filled, and its server row for goods 1 is
        // checked below.
        first.getChildAt(0).<EditText>findViewById(R.id.item_ll_pog_et_sale).setText("5");
        first.getChildAt(0).<EditText>findViewById(R.id.item_ll_pog_et_save).setText("20");
        po.findViewById(R.id.act_po_iv_post).performClick();
        Screens.toast("上传成功");
        // A successful upload finishes the screen.
        assertTrue(po.isFinishing());
        JsonObject saved = server.find("guide_pos_out", "goods_id", "1");
        assertEquals("5", saved.get("out").getAsString());
        assertEquals("20", saved.get("stock").getAsString());

        PosOutActivity again = Screens.open(PosOutActivity.class, null);
        LinearLayout shown = again.findViewById(R.id.act_po_ll);
        TestSupport.waitUntil(() -> shown.getChildCount() == 2);
        // Reopening fetches the saved entry, so the sales field of the same row shows the 5
        // entered before.
        assertEquals("5", Screens.text(((LinearLayout) shown.getChildAt(0).findViewById(R.id.item_ll_pog_ll)).getChildAt(0), R.id.item_ll_pog_et_sale));
    }
}
