/*
 * Drives OrderVerifyActivity, the order confirmation screen, under Robolectric against a new
 * StubServer per test. Each test calls open, which logs a shop in, seeds a checkout token of six
 * of goods 1 at 198.00 and builds the screen through an ActivityController held in a field, so
 * tearDown can take it down and a test can cycle it through pause and resume. Tests then pick
 * coupons, rebate, wallet, pay type or branch, press the order button, and read the new order
 * through placed. No payment app is present, so each payment ends in a toast or a cancelled bank
 * screen.
 */
package com.garleno.garleno.frgMine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.coupon.CouponOrderActivity;
import com.garleno.garleno.utils.SharePreUtils;
import com.garleno.garleno.utils.pay.CMBEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Confirm an order from a checkout token (address, coupons, rebate, wallet, pay type, location) and pay; a branch sees an order placed for it. */
@RunWith(RobolectricTestRunner.class)
public class OrderVerifyActivityTest {
    private StubServer server;
    /**
     * Set by open; tearDown uses it, so a test that never calls open fails in tearDown with a
     * NullPointerException.
     */
    private ActivityController<OrderVerifyActivity> controller;
    private OrderVerifyActivity verify;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // The location permissions let the screen take a GPS fix; phone state and the fixed
        // ANDROID_ID let it read a device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void orderWithCouponsRebateAndWalletIsPlacedThenAlipayIsAsked() {
        open(TestSupport.SHOP, "1");
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(R.id.act_ov_tv_add));
        assertEquals("¥1176.12", text(R.id.act_ov_tv_all_money));
        // The condition posts a new fix on every poll until the screen reports a nonzero latitude.
        TestSupport.waitUntil(() -> gpsFix(30.27, 120.15) && verify.getLatitude() != 0.0);

        // The coupon row starts CouponOrderActivity; the test builds it from that intent and later
        // feeds its result back.
        verify.findViewById(R.id.act_ov_ll_coupon).performClick();
        Intent pick = shadowOf(verify).getNextStartedActivity();
        CouponOrderActivity coupons = Robolectric.buildActivity(CouponOrderActivity.class, pick).setup().get();
        RecyclerView usable = coupons.findViewById(R.id.frg_cou_rv);
        TestSupport.waitUntil(() -> usable.getChildCount() == 2);
        // Two coupons are usable; the second is selected and checked first, then the first, so
        // both end selected.
        usable.getChildAt(1).findViewById(R.id.item_rv_cop_iv_sel).performClick();
        TestSupport.waitUntil(() -> usable.getChildCount() == 2 && selected(usable, 1));
        usable.getChildAt(0).findViewById(R.id.item_rv_cop_iv_sel).performClick();
        TestSupport.waitUntil(() -> selected(usable, 0));
        coupons.findViewById(R.id.act_cu_ok).performClick();
        // Feeds the picker's RESULT_OK and result intent back as the system would on return; the
        // screen then shows the coupon discount and the rebate it now allows.
        shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        TestSupport.waitUntil(() -> text(R.id.act_ov_tv_rebate).equals("可使用¥110.61"));
        assertEquals("-¥70.0", text(R.id.act_ov_tv_coupon));

        // Worked total: 1176.12, minus 70.0 of coupons, 50 of rebate and 30 of wallet, gives
        // 1026.12. The wallet amount is typed only after its checkbox is ticked.
        this.<EditText>view(R.id.act_ov_et_rebate).setText("50");
        verify.findViewById(R.id.act_ov_cb_wallet).performClick();
        this.<EditText>view(R.id.act_ov_et_wallet).setText("30");
        assertEquals("¥1026.12", text(R.id.act_ov_tv_all_money));
        verify.findViewById(R.id.act_ov_bt).performClick();
        JsonObject order = placed();
        assertEquals("1026.12", order.get("pay_amount").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        // A nonzero latitude shows that the GPS fix reached the order.
        assertNotEquals("0", order.get("lat").getAsString());
        assertEquals("2", server.find("coupons", "coupon_retailer_id", "701").get("state").getAsString());
        assertEquals("2", server.find("coupons", "coupon_retailer_id", "702").get("state").getAsString());
        // Placing the order consumes the checkout token and puts both chosen coupons in state 2.
        assertEquals(0, server.table("checkout_tokens").size());
        TestSupport.waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));

        // The payment step is reached only after the main looper is advanced two seconds; with no
        // Alipay installed it ends in a toast, and the order stays unpaid at status 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> "您还没有安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void cmbPaymentIsCancelledAndTheCheckShowsUnpaid() {
        JsonObject cmb = new JsonObject();
        cmb.addProperty("pay_id", "15");
        cmb.addProperty("pay_name", "招商银行");
        cmb.addProperty("discount", "无优惠");
        cmb.addProperty("rate", "0");
        // A fourth pay type is seeded so that it shows as the last of four rows in the picker.
        server.table("pay_types").add(cmb);
        open(TestSupport.SHOP, "1");
        verify.findViewById(R.id.act_ov_ll_pay_type).performClick();
        Dialog picker = dialogWith(R.id.dia_pw_rv);
        RecyclerView types = picker.findViewById(R.id.dia_pw_rv);
        TestSupport.waitUntil(() -> types.getChildCount() == 4);
        // Row 3 is the seeded 招商银行 entry; the dialog's OK button applies the choice to the screen.
        types.getChildAt(3).performClick();
        picker.findViewById(R.id.dia_ovp_tv_ok).performClick();
        assertEquals("招商银行", text(R.id.act_ov_tv_pay_type));

        verify.findViewById(R.id.act_ov_bt).performClick();
        JsonObject order = placed();
        // With no coupon, rebate or wallet the amount is the token's full 6 × 198.00 = 1188.00.
        assertEquals("1188.00", order.get("pay_amount").getAsString());
        TestSupport.waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent bank = shadowOf(verify).getNextStartedActivity();
        assertEquals(CMBEntryActivity.class.getName(), bank.getComponent().getClassName());
        // The bank entry screen finishes at once here and reports the payment as cancelled by
        // toast.
        assertTrue(Robolectric.buildActivity(CMBEntryActivity.class, bank).setup().get().isFinishing());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        // Cycling the controller as on a return from the bank app brings up a check dialog;
        // confirming it leaves the order at status 1, shows a retry toast and closes the screen.
        controller.pause().stop().restart().start().resume();
        Dialog check = dialogWith(R.id.dia_alert_tv_blue);
        check.findViewById(R.id.dia_alert_tv_blue).performClick();
        assertEquals("未能成功支付，请回到订单页再次重试", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void orderingForABranchNeedsTheBranchChosen() {
        open(TestSupport.SHOP, "1");
        // With the branch switch on, placing the order is refused until a branch is picked from
        // the branch dialog.
        this.<Switch>view(R.id.act_ov_sw_branch).setChecked(true);
        verify.findViewById(R.id.act_ov_bt).performClick();
        assertEquals("请选择下单分店", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.act_ov_tv_branch).performClick();
        RecyclerView branches = dialogWith(R.id.dia_bs_rv).findViewById(R.id.dia_bs_rv);
        TestSupport.waitUntil(() -> branches.getChildCount() == 1);
        branches.getChildAt(0).performClick();
        assertEquals("阳光便利店文一路店", text(R.id.act_ov_tv_branch));
        verify.findViewById(R.id.act_ov_bt).performClick();
        JsonObject order = placed();
        // Relation type 2 and retailer 901 record that the head shop placed this order for branch
        // 901.
        assertEquals(2, order.get("relation_type").getAsInt());
        assertEquals("901", order.get("relation_retailer_id").getAsString());

        // the branch logs in with its head's phone and its shop number, and finds the order its head placed for it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        this.<EditText>view(login, R.id.act_login_et_phone_phone).setText(TestSupport.SHOP);
        this.<EditText>view(login, R.id.act_login_et_pass).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.subbranch).performClick();
        this.<EditText>view(login, R.id.editShopNO).setText("901");
        login.findViewById(R.id.act_log_tv_login).performClick();
        // Login has finished when the stored user's id is the branch's 901 rather than the head
        // shop's.
        TestSupport.waitUntil(() -> SharePreUtils.isLogin(login) && SharePreUtils.getUser(login).getId().equals("901"));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.frg_order_rv);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("待付款(总店给分店下单)", OrderActivityTest.text(list.getChildAt(0), R.id.item_rv_order_tv_sta));
        // The branch sees the order as awaiting payment by its head and is shown no pay button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_rv_order_tv_blue).getVisibility());
    }

    @Test
    public void rebateAboveTheCapAndAMissingAddressAreCaughtOnScreen() {
        // This shop has no rebate to spend and no saved address, and pays with type 2.
        open("13800000002", "2");
        TestSupport.waitUntil(() -> text(R.id.act_ov_tv_rebate).equals("可使用¥0.00"));
        assertEquals(View.VISIBLE, view(R.id.act_ov_tv_add_hint).getVisibility());
        this.<EditText>view(R.id.act_ov_et_rebate).setText("10");
        // Any rebate above the 0.00 cap brings up a dialog and empties the field.
        assertTrue(dialogWith(R.id.dia_obr_ll).isShowing());
        assertEquals("", text(R.id.act_ov_et_rebate));
        verify.findViewById(R.id.act_ov_bt).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // No order is placed: the table keeps its five seeded rows.
        assertEquals(5, server.table("orders").size());
    }

    /** Logs the shop in, puts its checkout token (six of goods 1) where cart-vaild would, and opens the screen as the cart does. */
    private void open(String shop, String payType) {
        com.garleno.garleno.model.User user = TestSupport.login(shop);
        JsonObject token = new JsonObject();
        token.addProperty("token", "t-" + shop);
        token.addProperty("retailer_id", user.getId());
        token.add("lines", JsonParser.parseString("[{\"goods_id\":\"1\",\"num\":6,\"price\":\"198.00\"}]"));
        token.addProperty("pay_type", payType);
        token.addProperty("push_order_id", "");
        token.addProperty("source", "buy_now");
        server.table("checkout_tokens").add(token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderVerifyActivity.class).putExtra("orderCheckId", "t-" + shop);
        controller = Robolectric.buildActivity(OrderVerifyActivity.class, intent).setup();
        verify = controller.get();
        // The bottom total and rebate texts filling in mean the token and account fetches have
        // answered; for TestSupport.SHOP the receiver name of its saved address is awaited as
        // well.
        TestSupport.waitUntil(() -> !text(R.id.act_ov_tv_bottom_all).isEmpty() && !text(R.id.act_ov_tv_rebate).isEmpty());
        if (shop.equals(TestSupport.SHOP)) TestSupport.waitUntil(() -> text(R.id.act_ov_tv_name).equals("王芳"));
    }

    /**
     * The device's part: a GPS fix, one a second of device time until the screen has taken one. AMap drops a fix
     * without satellites, or with no altitude, bearing and speed, as mocked; Robolectric drops one not later than the last.
     */
    private static boolean gpsFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setAltitude(12);
        // Both timestamps come from the current clocks, which the one-second looper advance below
        // moves on, so each fix is later than the one before.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Always true, so the call can sit inside a waitUntil condition and repeat on each poll.
        return true;
    }

    private JsonObject placed() {
        // Five orders are seeded, so a sixth row means the test's order is stored; it is the last
        // row of the table.
        TestSupport.waitUntil(() -> server.table("orders").size() == 6);
        JsonArray orders = server.table("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static boolean selected(RecyclerView rv, int i) {
        View row = rv.getChildAt(i);
        // A row counts as selected when its check icon was created from img_select_single_s; a row
        // not yet laid out counts as not selected.
        return row != null && shadowOf(((android.widget.ImageView) row.findViewById(R.id.item_rv_cop_iv_sel)).getDrawable()).getCreatedFromResId() == R.drawable.img_select_single_s;
    }

    private <T extends View> T view(int id) {
        return view(verify, id);
    }

    private <T extends View> T view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * Polls the shown dialogs until one is showing and holds the given view; if several match, the
     * last one in the list wins. The other order tests use it too.
     */
    static Dialog dialogWith(int id) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        TestSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null) found.set(d);
            return found.get() != null;
        });
        return found.get();
    }
}
