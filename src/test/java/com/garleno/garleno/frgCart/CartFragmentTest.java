/*
 * Exercises the cart tab inside a real MainActivity with the seeded shop logged in. Each test
 * starts from a cart of two lines and checks both the screen and the server's cart and
 * checkout_tokens tables. Quantity changes and deletes are read back from the server through
 * cartNum. Checkout goes through payWith, which opens the pay-way dialog and confirms one of its
 * three rows. MainActivity shows dialogs and starts screens of its own, so dialogWith and next
 * search for the dialog or Intent a test wants instead of taking the latest one.
 */
package com.garleno.garleno.frgCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.contract.ContractActivity;
import com.garleno.garleno.frgMine.order.OrderVerifyActivity;
import com.garleno.garleno.frgMine.shopInfo.ShopInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The cart tab: change quantities, delete, tick and check out; the checks on screen and the server's gates. */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {
    private StubServer server;
    private MainActivity main;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        // The cart loads in the background, so setup waits for two row views before any test reads
        // them. row and count then pick those child views by position.
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.act_main_iv_cart).performClick();
        rv = main.findViewById(R.id.frg_car_rv);
        TestSupport.waitUntil(() -> rv.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changeDeleteTickAndCheckOut() {
        assertTrue(main.<TextView>findViewById(R.id.frg_car_tv_title).getText().toString().contains("张伟"));
        // The add button raises the first line to 12, both on screen and in the server line for
        // retailer 101 and goods 1.
        row(0).findViewById(R.id.item_rv_car_tv_add).performClick();
        TestSupport.waitUntil(() -> "12".equals(count(0)));
        assertEquals(12, cartNum("1"));
        row(1).findViewById(R.id.item_rv_car_tv_delete).performClick();
        TestSupport.waitUntil(() -> rv.getChildCount() == 1);
        // A result of -1 means the server holds no line for goods 3, which is how the delete is
        // confirmed.
        assertEquals(-1, cartNum("3"));

        row(0).findViewById(R.id.item_rv_car_iv_check).performClick();
        // With only the first line ticked, the total comes from its 12 units at 198.00 each, which
        // is 12 × 198 = 2376, shown as ¥2376.0元.
        assertEquals("¥2376.0元", main.<TextView>findViewById(R.id.frg_car_tv).getText().toString());
        // Tapping pay-way row 2 is expected to store pay_type 3 on the token, so the row position
        // and the server code are not the same number.
        payWith(2);
        Intent verify = next(OrderVerifyActivity.class);
        // The orderCheckId extra is the token the server issued. Its lines hold only the ticked
        // goods, with the new quantity and the unit price.
        JsonObject token = server.find("checkout_tokens", "token", verify.getStringExtra("orderCheckId"));
        assertEquals("3", token.get("pay_type").getAsString());
        assertEquals("[{\"goods_id\":\"1\",\"num\":12,\"price\":\"198.00\"}]", token.get("lines").toString());
    }

    @Test
    public void minimumQuantityEmptyEntryAndNothingTickedAreCaughtOnScreen() {
        // None of these three taps changes the server. Minus at the first line's quantity of 6
        // gives a toast, confirming an empty quantity dialog gives a toast, and checking out with
        // nothing ticked gives a toast.
        row(0).findViewById(R.id.item_rv_car_tv_red).performClick();
        assertEquals("已达最小下单数量", ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.item_rv_car_tv_count).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertEquals("未填写内容", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.frg_car_tv_add).performClick();
        assertEquals("请勾选商品", ShadowToast.getTextOfLatestToast());
        assertEquals(6, cartNum("1"));
    }

    @Test
    public void checkoutNeedsACompleteShopAndASignedContract() {
        // Shop 101's account flags gate checkout on the server. Without food_license, checkout
        // leads to ShopInfoActivity with a toast saying the shop details are incomplete.
        JsonObject shop = server.find("accounts", "id", "101");
        shop.addProperty("food_license", false);
        row(0).findViewById(R.id.item_rv_car_iv_check).performClick();
        payWith(0);
        next(ShopInfoActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("门店资料不全"));

        // With the contract also unsigned, an alert appears whose blue button opens
        // ContractActivity, and the server never creates a checkout token.
        shop.addProperty("sales_contract", false);
        payWith(0);
        Dialog alert = dialogWith(R.id.dia_alert_tv_blue);
        alert.findViewById(R.id.dia_alert_tv_blue).performClick();
        next(ContractActivity.class);
        assertEquals(0, server.table("checkout_tokens").size());
    }

    private View row(int i) {
        return rv.getChildAt(i);
    }

    private String count(int i) {
        return row(i).<TextView>findViewById(R.id.item_rv_car_tv_count).getText().toString();
    }

    /**
     * Scans the server's cart table for this shop's line of the given goods and returns its num,
     * or -1 when there is no such line.
     */
    private int cartNum(String goodsId) {
        for (int i = 0; i < server.table("cart").size(); i++) {
            JsonObject line = server.table("cart").get(i).getAsJsonObject();
            if (line.get("retailer_id").getAsString().equals("101") && line.get("goods_id").getAsString().equals(goodsId))
                return line.get("num").getAsInt();
        }
        return -1;
    }

    /** 结算, then the pay-way dialog: pick row i and confirm. */
    private void payWith(int i) {
        main.findViewById(R.id.frg_car_tv_add).performClick();
        Dialog pay = dialogWith(R.id.dia_pw_rv);
        RecyclerView types = pay.findViewById(R.id.dia_pw_rv);
        // The pay ways arrive after the dialog opens, so the test waits for all three rows before
        // tapping row i.
        TestSupport.waitUntil(() -> types.getChildCount() == 3);
        types.getChildAt(i).performClick();
        pay.findViewById(R.id.dia_ovp_tv_ok).performClick();
    }

    /** The dialog now showing that holds the view with this id (MainActivity opens dialogs of its own). */
    static Dialog dialogWith(int id) {
        // A reference holds the matching dialog so the lambda can set it. The last showing dialog
        // that holds the id wins, and waitUntil gives up after ten seconds.
        AtomicReference<Dialog> found = new AtomicReference<>();
        TestSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null) found.set(d);
            return found.get() != null;
        });
        return found.get();
    }

    /** The next started Intent for this screen, skipping the screens MainActivity opens by itself. */
    private Intent next(Class<? extends Activity> screen) {
        // getNextStartedActivity removes each Intent it returns, so each poll throws away any
        // screen that is not the one wanted, such as those MainActivity starts by itself.
        AtomicReference<Intent> found = new AtomicReference<>();
        TestSupport.waitUntil(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) found.set(i);
            return found.get() != null;
        });
        return found.get();
    }
}
