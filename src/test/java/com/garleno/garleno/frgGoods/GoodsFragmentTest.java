/*
 * Checks the goods tab of the main screen end to end. It waits for the goods list to load,
 * switches brand and level, adds a goods with its row's plus button and opens the detail from that
 * row. The list is a RecyclerView of brand modules, each holding its own RecyclerView of goods
 * rows, so goodsRow searches both levels by the shown name. Cart effects are checked in the stub
 * server's cart table.
 */
package com.garleno.garleno.frgGoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The goods tab lists goods by brand and level; "+" puts the minimum quantity in the cart; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest {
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
    public void browseALevelAddToCartAndOpenTheDetail() {
        TestSupport.login(TestSupport.SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.act_main_iv_goods).performClick();
        RecyclerView rv = main.findViewById(R.id.frg_goods_rv);
        TestSupport.waitUntil(() -> goodsRow(rv, "诺优能1段 800g") != null);
        LinearLayout brands = main.findViewById(R.id.frg_goods_ll);
        // Three entries are expected in this bar once the goods have loaded, and the second of
        // them is picked below after switching brand.
        assertEquals(3, brands.getChildCount());

        main.findViewById(R.id.frg_goods_tv_brand3).performClick();
        brands.getChildAt(1).findViewById(R.id.item_ll_gbt_ll).performClick();
        // The lambda can only capture effectively final locals, so the found row is handed out
        // through an AtomicReference.
        AtomicReference<View> row = new AtomicReference<>();
        TestSupport.waitUntil(() -> {
            row.set(goodsRow(rv, "爱他美3段 800g"));
            // Waiting for the old level's row to vanish as well ensures the list has been rebuilt,
            // so the row found is not one from the previous page.
            return row.get() != null && goodsRow(rv, "爱他美1段 800g") == null;
        });
        row.get().findViewById(R.id.item_rv_gi_iv_add).performClick();
        TestSupport.waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // One press of plus puts 6 pieces of goods 4 into the cart.
        assertEquals(6, server.find("cart", "goods_id", "4").get("num").getAsInt());

        // Earlier started activities would be returned first, so the queue is emptied to make the
        // next read the row's detail intent.
        shadowOf(main).clearNextStartedActivities();
        row.get().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("goodsId"));
    }

    /** The goods row (inside its brand module) whose name is this, or null. */
    private static View goodsRow(RecyclerView modules, String name) {
        for (int i = 0; i < modules.getChildCount(); i++) {
            ViewGroup items = modules.getChildAt(i).findViewById(R.id.item_rv_goods_rv);
            for (int j = 0; j < items.getChildCount(); j++) {
                View row = items.getChildAt(j);
                if (name.equals(row.<TextView>findViewById(R.id.item_rv_gi_tv_name).getText().toString())) return row;
            }
        }
        return null;
    }
}
