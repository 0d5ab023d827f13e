/*
 * Opens OrderDetailActivity for seeded orders the way a list row does and drives its buttons under
 * Robolectric against a new StubServer, with TestSupport.SHOP logged in before each test. One test
 * confirms receipt of a shipped order and checks that the server stores it as received and that
 * the same button turns into the logistics link. The other re-orders from the detail page and
 * checks the checkout token the server creates for it.
 */
package com.garleno.garleno.frgMine.order;

import static com.garleno.garleno.frgMine.order.OrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Confirming receipt and re-ordering, from an order's detail page as the order list opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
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
    public void confirmingReceiptOfAShippedOrder() {
        OrderDetailActivity detail = open("GL20240510601");
        // The button's label follows the order's status and the detail loads asynchronously, so
        // waiting for 确认签收 also waits for the load.
        TestSupport.waitUntil(() -> text(detail, R.id.act_od_bt_blueBtn).equals("确认签收"));
        detail.findViewById(R.id.act_od_bt_blueBtn).performClick();
        // Confirmation goes through an alert dialog; dialogWith polls until one holding the blue
        // button is showing.
        OrderVerifyActivityTest.dialogWith(R.id.dia_alert_tv_blue).findViewById(R.id.dia_alert_tv_blue).performClick();
        TestSupport.waitUntil(() -> "订单签收成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After signing, status 4 is stored, and the same button now reads 查看物流 and starts
        // OrderLogisticsActivity.
        assertEquals(4, server.find("orders", "order_code", "GL20240510601").get("status").getAsInt());
        assertEquals("查看物流", text(detail, R.id.act_od_bt_blueBtn));
        detail.findViewById(R.id.act_od_bt_blueBtn).performClick();
        assertEquals(OrderLogisticsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reorderingMakesACheckoutTokenWithTheSameLines() {
        OrderDetailActivity detail = open("GL20240420602");
        // Waiting for the white button's label confirms that this seeded order's detail has
        // loaded.
        TestSupport.waitUntil(() -> text(detail, R.id.act_od_bt_whiteBtn).equals("用户取消订单"));
        // The pay-type row opens a picker dialog; its OK starts OrderVerifyActivity with the new
        // token in the extra orderCheckId.
        detail.findViewById(R.id.act_od_ll_pay_type).performClick();
        OrderVerifyActivityTest.dialogWith(R.id.dia_pw_tv_ok).findViewById(R.id.dia_pw_tv_ok).performClick();
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent verify = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderVerifyActivity.class.getName(), verify.getComponent().getClassName());
        JsonObject token = server.find("checkout_tokens", "token", verify.getStringExtra("orderCheckId"));
        // The new token repeats the old order's lines, six of goods 3 at 238.00, and carries pay
        // type 1.
        assertEquals("[{\"goods_id\":\"3\",\"num\":6,\"price\":\"238.00\"}]", token.get("lines").toString());
        assertEquals("1", token.get("pay_type").getAsString());
    }

    /** The detail page as a row of the order list opens it. */
    private static OrderDetailActivity open(String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("data", orderCode).putExtra("eva", false);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }
}
