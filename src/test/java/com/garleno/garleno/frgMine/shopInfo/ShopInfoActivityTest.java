/*
 * Drives the shop profile flow end to end under Robolectric against a stub server. setUp starts
 * the server and grants camera and storage permissions before any screen is built, and tearDown
 * stops the server after each test. The single test logs in and reaches ShopInfoActivity through
 * the settings screen's click. It then replaces both licence photos, saves area and head-count,
 * and finally opens the preview of a licence. Each step waits on a view or reads the server's
 * shop_profiles row instead of assuming the request has finished.
 */
package com.garleno.garleno.frgMine.shopInfo;

import static com.garleno.garleno.register.RegisterTest.next;
import static com.garleno.garleno.register.RegisterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garleno.garleno.PicPreviewActivity;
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

/** The shop profile shows the review state of its licences; rejected ones are uploaded again, the shop data saved. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Granted before any activity is built, since both licence clicks lead into the photo
        // picking that pick answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rejectedLicencesAreUploadedAgainAndShopDataSaved() throws Exception {
        TestSupport.login("13800000002");
        // The shop screen is reached by clicking the settings row rather than built directly, so
        // the Intent under test is the one the app itself creates.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("data", "")).setup().get();
        info.findViewById(R.id.act_ui_rl_info).performClick();
        ShopInfoActivity shop = Robolectric.buildActivity(ShopInfoActivity.class, next(info)).setup().get();
        // The profile loads asynchronously, so the test waits for the name before checking the
        // address and review-state text beside it.
        TestSupport.waitUntil(() -> "惠民超市".equals(text(shop, R.id.act_si_tv_name)));
        assertEquals("浙江省 杭州市 上城区 湖滨街道", text(shop, R.id.act_si_tv_loa));
        assertEquals("审核失败(点击查看失败原因)", text(shop, R.id.act_si_tv_desc));

        shop.findViewById(R.id.act_si_iv_license).performClick();
        pick(shop, "business licence photo");
        // Each upload is confirmed only when that licence's own status text changes to the
        // pending-review wording.
        TestSupport.waitUntil(() -> "待审核".equals(text(shop, R.id.act_si_tv_desc)));
        shop.findViewById(R.id.act_si_iv_license_).performClick();
        pick(shop, "food licence photo");
        TestSupport.waitUntil(() -> "待审核".equals(text(shop, R.id.act_si_tv_desc_)));
        // The store_area assertion further down reads this same object after the save without
        // looking it up again.
        JsonObject profile = server.find("shop_profiles", "retailer_id", "102");
        // Status "0" on the server matches the pending text the screen just showed for the food
        // licence.
        assertEquals("0", profile.getAsJsonObject("food_license").get("status").getAsString());

        shop.findViewById(R.id.act_si_tv_save).performClick();
        // With area, head-count and pictures all empty the save is refused by a toast; newlines
        // are removed before comparing.
        assertEquals("请至少填写店铺面积、店铺人数、店铺图片中的一项", ShadowToast.getTextOfLatestToast().replace("\n", ""));
        shop.<EditText>findViewById(R.id.act_si_et_shoparea).setText("45.5");
        shop.<EditText>findViewById(R.id.act_si_et_shoppeo).setText("3");
        shop.findViewById(R.id.act_si_tv_save).performClick();
        // A successful save disables the inputs, which is what the wait keys on; the typed 45.5 is
        // stored on the server as 45.50.
        TestSupport.waitUntil(() -> !shop.findViewById(R.id.act_si_et_shoparea).isEnabled());
        assertEquals("45.50", profile.get("store_area").getAsString());
        assertFalse(shop.findViewById(R.id.act_si_et_shoppeo).isEnabled());

        shop.findViewById(R.id.act_si_iv_license).performClick();
        // Once uploaded, clicking the licence opens PicPreviewActivity instead of the picker, and
        // it shows image 1 of 1.
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, next(shop)).setup().get();
        assertEquals("1/1", text(preview, R.id.tv));
    }

    private static String text(android.app.Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }
}
