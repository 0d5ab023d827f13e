/*
 * Drives the goods detail screen under Robolectric against a stub server that each test starts
 * fresh and stops afterwards. It checks both the widgets and the server's tables. Every test goes
 * through open, which logs in a shop and waits for the goods to load before touching the screen.
 * The pay-type helpers then wait for the pay dialog and its three rows to be bound before
 * clicking. Assertions read the cart and checkout_tokens rows to prove what was or was not posted,
 * so on-screen checks alone cannot pass a test.
 */
package com.garleno.garleno.frgGoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.MainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Add a chosen quantity to the cart, buy one item now; the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    private StubServer server;
    /**
     * Set by open, so every test must call open before using it.
     */
    private GoodsDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chooseAQuantityAndAddToCart() {
        // Goods 1 starts in this shop's cart with 6 pieces, as the third test confirms by finding
        // 6 still there after its refused actions.
        open(TestSupport.SHOP, "1");
        assertEquals("诺优能1段 800g", text(R.id.ab_tv_centre));
        assertEquals("1段,800g,6件", text(R.id.act_gd_tv_goods_desc));
        assertEquals("2", text(R.id.act_gd_tv_cart));
        detail.findViewById(R.id.act_gd_tv_goods_desc).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // One press of the add button takes the spec dialog's count to 12, and the add-to-cart
        // that follows raises the cart row from 6 to 6 + 12 = 18.
        spec.findViewById(R.id.dia_gd_tv_add).performClick();
        assertEquals("12", ((TextView) spec.findViewById(R.id.dia_gd_tv_num)).getText().toString());
        spec.findViewById(R.id.dia_gd_tv_cart).performClick();
        // Adding to cart is asynchronous, so the success toast is awaited before the server row is
        // read.
        TestSupport.waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, server.find("cart", "goods_id", "1").get("num").getAsInt());

        detail.findViewById(R.id.act_gd_ll_cart).performClick();
        Intent cart = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        // The cart button goes back to the main activity carrying flag 1 rather than opening a
        // cart screen of its own.
        assertEquals(1, cart.getIntExtra("flag", 0));
    }

    @Test
    public void buyNowMakesATokenOfThatOneItem() {
        open(TestSupport.SHOP, "3");
        detail.findViewById(R.id.act_gd_tv_buy).performClick();
        // The first pay type in the list is stored on the token as pay_type "1".
        pickPayType(0);
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent verify = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderVerifyActivity.class.getName(), verify.getComponent().getClassName());
        JsonObject token = server.find("checkout_tokens", "token", verify.getStringExtra("orderCheckId"));
        assertEquals("1", token.get("pay_type").getAsString());
        // Buying now builds a token of exactly one line, quantity 1 at the goods' price, and
        // leaves the cart row for goods 3 at its 6 pieces.
        assertEquals("[{\"goods_id\":\"3\",\"num\":1,\"price\":\"238.00\"}]", token.get("lines").toString());
        assertEquals(6, server.find("cart", "goods_id", "3").get("num").getAsInt());
    }

    @Test
    public void zeroQuantityAndNoPayTypeAreCaughtOnScreen() {
        open(TestSupport.SHOP, "1");
        detail.findViewById(R.id.act_gd_tv_goods_desc).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // After one press of the minus button the count is 0, so adding is refused on screen with
        // a toast.
        spec.findViewById(R.id.dia_gd_tv_red).performClick();
        spec.findViewById(R.id.dia_gd_tv_cart).performClick();
        assertEquals("选择商品数量为0", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.act_gd_tv_buy).performClick();
        Dialog pay = payDialog();
        // Confirming without choosing a pay type shows a toast instead of posting.
        pay.findViewById(R.id.dia_ovp_tv_ok).performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.find("cart", "goods_id", "1").get("num").getAsInt());
        // Neither refusal reached the server: the cart keeps its 6 pieces and no checkout token
        // exists.
        assertEquals(0, server.table("checkout_tokens").size());
    }

    @Test
    public void anUnsignedSalesContractStopsBuyingNow() {
        // This second shop account has a changed annual sales contract that it has not confirmed.
        open("13800000002", "2");
        detail.findViewById(R.id.act_gd_tv_buy).performClick();
        pickPayType(1);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_sc_tv_title) != null);
        assertEquals("您的年度销售合同有变更，请前往查看并确认",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_sc_tv_title)).getText().toString());
        // The contract dialog stops checkout: no order screen is started and no token is created.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(0, server.table("checkout_tokens").size());
    }

    private void open(String shop, String goodsId) {
        TestSupport.login(shop);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
        // setup() runs create, start and resume, so the screen issues its load request here.
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // The goods description stays empty until the server's answer is bound, so it marks the
        // load as done.
        TestSupport.waitUntil(() -> !text(R.id.act_gd_tv_goods_desc).isEmpty());
    }

    private String text(int id) {
        return detail.<TextView>findViewById(id).getText().toString();
    }

    private Dialog payDialog() {
        // The latest dialog may still be an earlier one, so this waits until it holds the pay-type
        // list.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_pw_rv) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void pickPayType(int i) {
        Dialog pay = payDialog();
        RecyclerView types = pay.findViewById(R.id.dia_pw_rv);
        // Rows are bound only after the pay types arrive, so clicking before all three exist could
        // hit a missing child or the wrong one.
        TestSupport.waitUntil(() -> types.getChildCount() == 3);
        types.getChildAt(i).performClick();
        pay.findViewById(R.id.dia_ovp_tv_ok).performClick();
    }
}
