/*
 * Tests the suggested-orders screen, whose outer list has one row per push order, each row holding
 * a nested list of goods. Setup waits until both advice rows and the second goods view of the
 * second row are laid out, because goods and count find nested views by position. Actions are
 * checked against the server's push_orders and checkout_tokens tables. Ignoring an order marks it
 * ignored, the quantity buttons change goods_num, and buying creates a checkout token tied to the
 * push order.
 */
package com.garleno.garleno.frgCart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.order.OrderVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A salesman's suggested orders: change a quantity, ignore one, buy the ticked goods of another. */
@RunWith(RobolectricTestRunner.class)
public class OrderAdviceListActivityTest {
    private StubServer server;
    private OrderAdviceListActivity screen;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
        screen = Robolectric.buildActivity(OrderAdviceListActivity.class).setup().get();
        rv = screen.findViewById(R.id.act_smlsc_rv);
        // The && checks the outer row count first, so goods is called only once both advice rows
        // exist.
        TestSupport.waitUntil(() -> rv.getChildCount() == 2 && goods(1, 1) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ignoreOneChangeAQuantityAndBuyTheTickedGoods() {
        // The first advice row is push order 502 and the second is 501, as the server checks below
        // show.
        rv.getChildAt(0).findViewById(R.id.item_rv_oa_tv_ignore).performClick();
        TestSupport.waitUntil(() -> "忽略成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ignored", push("502").get("state").getAsString());

        goods(1, 1).findViewById(R.id.item_rv_odi_tv_add).performClick();
        TestSupport.waitUntil(() -> "12".equals(count(1, 1)));
        // The second goods line of push order 501 is expected to change on the server as well as
        // on screen.
        assertEquals(12, push("501").getAsJsonArray("goods").get(1).getAsJsonObject().get("goods_num").getAsInt());
        // Only the ticked line goes into the token, here goods 2 at 12 units, and the push order
        // id travels both on the Intent and on the token.
        goods(1, 1).findViewById(R.id.item_rv_odi_iv_check).performClick();
        rv.getChildAt(1).findViewById(R.id.item_rv_oa_tv_buy).performClick();
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent verify = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("501", verify.getStringExtra("push_order_id"));
        JsonObject token = server.find("checkout_tokens", "token", verify.getStringExtra("orderCheckId"));
        assertEquals("501", token.get("push_order_id").getAsString());
        assertEquals("[{\"goods_id\":\"2\",\"num\":12,\"price\":\"188.00\"}]", token.get("lines").toString());
    }

    @Test
    public void buyingNothingAndAQuantityBelowOneAreRefused() {
        // Buying with nothing ticked is refused at once. The minus tap on a line of 3 ends with
        // the "cannot be below one" toast and leaves 3 both on screen and on the server, and no
        // token is created.
        rv.getChildAt(0).findViewById(R.id.item_rv_oa_tv_buy).performClick();
        assertEquals("请选择至少一件商品", ShadowToast.getTextOfLatestToast());
        goods(0, 0).findViewById(R.id.item_rv_odi_tv_red).performClick();
        TestSupport.waitUntil(() -> "购买数量不能小于1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", count(0, 0));
        assertEquals(3, push("502").getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_num").getAsInt());
        assertEquals(0, server.table("checkout_tokens").size());
    }

    /**
     * Returns the i-th goods view in the advice row's nested list; getChildAt returns null until
     * that view has been laid out.
     */
    private View goods(int advice, int i) {
        RecyclerView items = rv.getChildAt(advice).findViewById(R.id.item_rv_oa_rv);
        return items.getChildAt(i);
    }

    private String count(int advice, int i) {
        return goods(advice, i).<TextView>findViewById(R.id.item_rv_odi_tv_count).getText().toString();
    }

    /**
     * Looks up a push order on the server by its id, as the tests read its state and goods
     * quantities.
     */
    private JsonObject push(String id) {
        return server.find("push_orders", "push_order_id", id);
    }
}
