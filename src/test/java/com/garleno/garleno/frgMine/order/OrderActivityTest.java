/*
 * Exercises the order list, order detail and logistics screens and the list's pay and cancel
 * buttons under Robolectric, with a new StubServer per test and TestSupport.SHOP logged in before
 * each. Orders come either from the seed data or from placeOrder, which calls the app's Retrofit
 * postAddOrder directly with a checkout token it seeds first. Assertions then read back order
 * rows, coupon states and ledger balances from the server. The package-private placeOrder and text
 * helpers are shared with the other order tests in this package.
 */
package com.garleno.garleno.frgMine.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.utils.http.HttpManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;

import stubserver.StubServer;

/** Order history by month with detail and logistics, paying a pending order later, cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private StubServer server;
    /**
     * Set by open(); a test must call open() before touching orders or list.
     */
    private OrderActivity orders;
    private RecyclerView list;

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
    public void historyOfAYearWithDetailAndLogistics() {
        open();
        // The expandable view becoming visible marks that the first page of orders has loaded.
        TestSupport.waitUntil(() -> orders.findViewById(R.id.el).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.ab_tv_centre).performClick();
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout items = dates.getContentView().findViewById(R.id.pw_ll);
        // The date popup lists its choices as TextView children of pw_ll; the child at index 4 is
        // the 2024 whole-year entry.
        assertEquals("2024年订单", ((TextView) items.getChildAt(4)).getText().toString());
        items.getChildAt(4).performClick();
        // Picking the year loads its three orders; the header then shows the year's total and each
        // row carries its own month's heading.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2024年订单总金额：", text(orders, R.id.frg_order_tv_amount_date));
        assertEquals("4816.20", text(orders, R.id.frg_order_tv_amount));
        assertEquals("待收货", text(list.getChildAt(0), R.id.item_rv_order_tv_sta));
        assertEquals("2024年5月订单总金额：", text(list.getChildAt(0), R.id.item_rv_order_tv_month));

        list.getChildAt(0).performClick();
        // A row's click starts OrderDetailActivity with the order code in the extra "data"; the
        // test builds that activity from the same intent.
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals("GL20240510601", detailIntent.getStringExtra("data"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        // The logistics line and the status-dependent button both wait on the detail fetch; this
        // shipped order offers 确认签收.
        TestSupport.waitUntil(() -> text(detail, R.id.act_od_ll_logisticsInfo).equals("杭州西湖区文三路营业点派件中"));
        assertEquals("确认签收", text(detail, R.id.act_od_bt_blueBtn));
        assertEquals("¥2328.48", text(detail, R.id.act_od_tv_payMoney));
        detail.findViewById(R.id.act_od_ll_logistics).performClick();
        OrderLogisticsActivity route = Robolectric.buildActivity(OrderLogisticsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView events = route.findViewById(R.id.act_ol_rv);
        // Two route events exist for this order; the row at index 1 holds the warehouse dispatch
        // line.
        TestSupport.waitUntil(() -> events.getChildCount() == 2);
        assertEquals("顺丰速运", text(route, R.id.act_ol_tv));
        assertEquals("已从嘉兴仓库发出", text(events.getChildAt(1), R.id.item_rv_log_tv_detail));
    }

    @Test
    public void payingAPendingOrderLaterAsksForWeChat() {
        // Paying later reads the device id, so the phone-state permission is granted and
        // ANDROID_ID is set to a known value that must reach the order row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Pay type "2" with no coupon, rebate or wallet gives one unpaid order, the only row in
        // the list, whose blue button reads 立即支付.
        JsonObject order = placeOrder(server, "2", "0", "0.0", "0.0");
        open();
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("立即支付", text(row, R.id.item_rv_order_tv_blue));
        row.findViewById(R.id.item_rv_order_tv_blue).performClick();
        // No WeChat app is installed under Robolectric, so the attempt ends in this toast; the
        // order keeps status 1 and now carries the device id.
        TestSupport.waitUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("device-1", order.get("device_id").getAsString());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void cancellingGivesBackCouponRebateAndWallet() {
        // Uses coupon 702, 50.0 of rebate and 30.0 of wallet, so that cancelling has all three to
        // give back.
        JsonObject order = placeOrder(server, "1", "[\"702\"]", "50.0", "30.0");
        assertEquals("2", server.find("coupons", "coupon_retailer_id", "702").get("state").getAsString());
        // After spending 50.0 of rebate the balance is 550.00, so it was 600.00 before the order;
        // after cancelling it must be 600.00 again.
        assertEquals(new BigDecimal("550.00"), balance("rebate_ledger", "in_out"));
        open();
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.item_rv_order_tv_white).performClick();
        // The cancel button asks for confirmation in an alert dialog; its blue button confirms.
        OrderVerifyActivityTest.dialogWith(R.id.dia_alert_tv_blue).findViewById(R.id.dia_alert_tv_blue).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.item_rv_order_tv_sta).equals("交易失败"));
        // Status 5 is the state the list shows as 交易失败, and coupon 702 goes back from state 2 to
        // state 1.
        assertEquals(5, order.get("status").getAsInt());
        assertEquals("1", server.find("coupons", "coupon_retailer_id", "702").get("state").getAsString());
        assertEquals(new BigDecimal("600.00"), balance("rebate_ledger", "in_out"));
        assertEquals(new BigDecimal("150.00"), balance("wallet_ledger", "flag"));
    }

    /** Places an order for the logged-in shop as OrderVerifyActivity's postAddOrder does, from a checkout token (six of goods 1). */
    static JsonObject placeOrder(StubServer server, String payType, String coupons, String rebate, String wallet) {
        JsonObject token = new JsonObject();
        token.addProperty("token", "t-" + payType);
        token.addProperty("retailer_id", "101");
        token.add("lines", JsonParser.parseString("[{\"goods_id\":\"1\",\"num\":6,\"price\":\"198.00\"}]"));
        token.addProperty("pay_type", payType);
        token.addProperty("push_order_id", "");
        token.addProperty("source", "buy_now");
        // The token goes straight into checkout_tokens under the name t-<payType>, so postAddOrder
        // can find it; two calls with the same pay type in one test would add two tokens with one
        // name.
        server.table("checkout_tokens").add(token);
        HashMap<String, String> map = new HashMap<>();
        map.put("order_token", "t-" + payType);
        map.put("address_id", "501");
        map.put("pay_type", payType);
        map.put("coupon_retailer_id", coupons);
        map.put("use_rebate", rebate);
        map.put("wallet", wallet);
        // Zero relation fields place the order for the logged-in shop itself; an order for a
        // branch carries relation type 2 and the branch's id, as OrderVerifyActivityTest checks.
        map.put("relation_type", "0");
        map.put("relation_retailer_id", "0");
        map.put("push_order_id", "0");
        // blockingFirst waits on this thread for the HTTP answer; the result's data is the new
        // order id, which is used to fetch the stored row.
        Result<String> r = HttpManager.getRetrofitInterface().postAddOrder(map).blockingFirst();
        return server.find("orders", "order_id", r.getData());
    }

    private void open() {
        orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        list = orders.findViewById(R.id.frg_order_rv);
    }

    /**
     * Sums a ledger for retailer 101, adding each amount whose given column is "1" and subtracting
     * it otherwise; rows of other retailers are skipped. For example, 600.00 in and 50.00 out give
     * 550.00.
     */
    private BigDecimal balance(String table, String inOut) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : server.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("retailer_id").getAsString().equals("101")) continue;
            BigDecimal amount = new BigDecimal(row.get("amount").getAsString());
            sum = row.get(inOut).getAsString().equals("1") ? sum.add(amount) : sum.subtract(amount);
        }
        return sum;
    }

    /**
     * Reads a TextView's text from either a View, such as a list row, or an Activity; any other
     * argument fails the cast, and an id that is not found ends in a NullPointerException.
     */
    static String text(Object from, int id) {
        TextView v = from instanceof View ? ((View) from).findViewById(id) : ((android.app.Activity) from).findViewById(id);
        return v.getText().toString();
    }
}
