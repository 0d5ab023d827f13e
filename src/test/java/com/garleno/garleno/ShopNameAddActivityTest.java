/*
 * Checks that MainActivity sends a shop with an empty business_pic in its stub-server profile to
 * ShopNameAddActivity. It then checks that this screen refuses back and an empty submit until a
 * licence picture is chosen. Camera and storage permissions are granted up front for the picture
 * step. The outcome is read back from the same profile object the test emptied.
 */
package com.garleno.garleno;

import static com.garleno.garleno.register.RegisterTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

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

/** A shop whose business-licence data is incomplete is held on ShopNameAddActivity until it completes it. */
@RunWith(RobolectricTestRunner.class)
public class ShopNameAddActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Granted before any activity starts, so choosing a picture does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainScreenForcesTheLicenceDataToBeCompleted() throws Exception {
        JsonObject profile = server.find("shop_profiles", "retailer_id", "101");
        // A blank business_pic is what makes this shop's licence data incomplete.
        profile.addProperty("business_pic", "");
        TestSupport.login(TestSupport.SHOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("signContract", true)
                .putExtra("guideContract", true).putExtra("foodLicence", true)).setup().get();
        // A one-element array lets the lambda keep the intent. Each poll drains one started
        // activity, since Main may start others, and keeps only the ShopNameAddActivity one.
        Intent[] add = new Intent[1];
        TestSupport.waitUntil(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ShopNameAddActivity.class.getName())) add[0] = i;
            return add[0] != null;
        });

        ShopNameAddActivity screen = Robolectric.buildActivity(ShopNameAddActivity.class, add[0]).setup().get();
        screen.onBackPressed();
        assertEquals("请补全信息才可继续使用", ShadowToast.getTextOfLatestToast());
        // Back only shows the toast, and the screen stays open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.bt_ok).performClick();
        assertEquals("请上传营业执照识别商户名称", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.act_sna_iv).performClick();
        // The picked result carries company name and code lines. Afterwards the name field must
        // show the company name.
        pick(screen, "company_name=杭州阳光商贸有限公司\nbusiness_code=91330106MA2A000101");
        assertEquals("杭州阳光商贸有限公司", screen.<TextView>findViewById(R.id.act_sna_tv_name).getText().toString());
        screen.findViewById(R.id.bt_ok).performClick();
        // The screen finishes only after the submit goes through, which happens asynchronously.
        TestSupport.waitUntil(screen::isFinishing);
        // The profile is the server's own row object, so the upload's writes show up here
        // directly.
        assertFalse(profile.get("business_pic").getAsString().isEmpty());
        assertEquals("0", profile.get("bus_status").getAsString());
    }
}
