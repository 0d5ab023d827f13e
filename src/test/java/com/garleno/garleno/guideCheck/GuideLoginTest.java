/*
 * Walks the guide login path under Robolectric against a stub server, with location allowed in
 * setUp. The path runs from the login screen's guide side through the SMS code, the agreement and
 * the real-name form to the face step. The face step proceeds only after GuideSupport.locate
 * supplies a GPS fix. guideLogin and faceLogin are the shared entry and exit of that path, extras
 * builds the Intent the earlier steps hand on so single screens can be tested alone, and row
 * builds rows seeded into the certifications table.
 */
package com.garleno.garleno.guideCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.utils.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A shopping guide logs in by SMS code, real name and face check, and lands on the web workbench. */
@RunWith(RobolectricTestRunner.class)
public class GuideLoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.allowLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newGuideVerifiesPhoneNameAndFaceThenOpensTheWorkbench() {
        GuideCheckPhoneActivity phone = Screens.open(GuideCheckPhoneActivity.class, guideLogin(GuideSupport.GUIDE, GuideCheckPhoneActivity.class));
        phone.findViewById(R.id.act_login_tv_code).performClick();
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("login:" + GuideSupport.GUIDE));
        Screens.type(phone, R.id.act_login_et_code, server.smsCodes.get("login:" + GuideSupport.GUIDE));
        phone.findViewById(R.id.act_log_tv_login).performClick();
        // A code the server accepts leads this guide, who has no real name on record, to the
        // identity screen first.
        GuideCheckIdentityActivity identity = Screens.open(GuideCheckIdentityActivity.class, Screens.next(phone, GuideCheckIdentityActivity.class));
        identity.findViewById(R.id.act_gci_text).performClick();

        GuideCheckNameActivity name = Screens.open(GuideCheckNameActivity.class, Screens.next(identity, GuideCheckNameActivity.class));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the agreement can be accepted once its countdown ends
        // The agreement dialog is found by its accept button and accepted before the name form is
        // filled.
        Screens.dialogWith(R.id.dia_gcn_tv_accept).findViewById(R.id.dia_gcn_tv_accept).performClick();
        Screens.type(name, R.id.act_gcn_et_name, "赵敏");
        Screens.type(name, R.id.act_gcn_et_code, "33010619950505123X");
        name.findViewById(R.id.act_gcn_tv).performClick();
        // The face step is started with type 2, and the ID number is already saved on the guide's
        // row before any face check.
        Intent face = Screens.next(name, GuideCheckFaceActivity.class);
        assertEquals("2", face.getStringExtra("type"));
        assertEquals("33010619950505123X", server.find("guides", "phone", GuideSupport.GUIDE).get("cert_no").getAsString());

        faceLogin(face);
        // After a passing face check the certifications table is empty.
        assertTrue(server.table("certifications").size() == 0);
    }

    @Test
    public void certifiedGuideGoesStraightToTheFaceCheck() {
        // A guide with a real name on record skips the code, identity and name screens and lands
        // straight on the face step.
        faceLogin(guideLogin("13900000002", GuideCheckFaceActivity.class));
    }

    @Test
    public void screensStopAnEmptyIdNumberAndAFaceCheckBeforeTheGpsFix() {
        GuideCheckNameActivity name = Screens.open(GuideCheckNameActivity.class, extras(GuideCheckNameActivity.class));
        Screens.type(name, R.id.act_gcn_et_name, "赵敏");
        name.findViewById(R.id.act_gcn_tv).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        // Without GuideSupport.locate the face button only toasts that location is still being
        // fetched, and no certification row is written.
        GuideCheckFaceActivity face = Screens.open(GuideCheckFaceActivity.class, extras(GuideCheckFaceActivity.class).putExtra("type", "1"));
        face.findViewById(R.id.act_gcf_tv).performClick();
        assertEquals("定位正在获取中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("certifications").size() == 0);
    }

    @Test
    public void serverRefusesAWrongCodeABadIdAndTooManyFaceTries() {
        GuideCheckPhoneActivity phone = Screens.open(GuideCheckPhoneActivity.class, guideLogin(GuideSupport.GUIDE, GuideCheckPhoneActivity.class));
        // An arbitrary code is refused by the server with a toast.
        Screens.type(phone, R.id.act_login_et_code, "000000");
        phone.findViewById(R.id.act_log_tv_login).performClick();
        Screens.toast("验证码错误");

        GuideCheckNameActivity name = Screens.open(GuideCheckNameActivity.class, extras(GuideCheckNameActivity.class));
        name.findViewById(R.id.act_gcn_iv).performClick();
        Screens.type(name, R.id.act_gcn_et_name, "赵敏");
        // A five-character ID number is refused as malformed, and no screen is started.
        Screens.type(name, R.id.act_gcn_et_code, "12345");
        name.findViewById(R.id.act_gcn_tv).performClick();
        Screens.toast("身份证号格式不正确");
        assertNull(shadowOf(name).getNextStartedActivity());

        // Three earlier certifications for this phone make the server refuse another try, shown as
        // the face dialog's message.
        for (int i = 0; i < 3; i++) server.table("certifications").add(row("certify_id", "old" + i, "phone", "13900000002"));
        GuideCheckFaceActivity face = Screens.open(GuideCheckFaceActivity.class, guideLogin("13900000002", GuideCheckFaceActivity.class));
        GuideSupport.locate(face);
        face.findViewById(R.id.act_gcf_tv).performClick();
        TestSupport.waitUntil(() -> "刷脸登录失败次数过多".equals(Screens.text(Screens.dialogWith(R.id.dia_face_msg).getWindow().getDecorView(), R.id.dia_face_msg)));
    }

    /** The login screen's guide side: phone number, login; answers the screen it opens. */
    private Intent guideLogin(String phone, Class<?> next) {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        // This click selects the guide side; the phone goes into the phone-code field, and the
        // screen that login starts must be of the class given.
        login.findViewById(R.id.act_log_iv_shop_).performClick();
        Screens.type(login, R.id.act_login_et_phone_code, phone);
        login.findViewById(R.id.act_log_tv_login).performClick();
        return Screens.next(login, next.asSubclass(android.app.Activity.class));
    }

    /** The face step with a GPS fix: the face check passes and login type 4 opens the guide's workbench. */
    private void faceLogin(Intent intent) {
        GuideCheckFaceActivity face = Screens.open(GuideCheckFaceActivity.class, intent);
        GuideSupport.locate(face);
        face.findViewById(R.id.act_gcf_tv).performClick();
        Intent web = Screens.next(face, WebViewActivity.class);
        // The phone comes from the intent, so callers must pass one with a phone extra; the page
        // opened must be exactly that guide's guide_url under the server's /guide/workbench path.
        String phone = intent.getStringExtra("phone");
        assertEquals(server.find("guides", "phone", phone).get("guide_url").getAsString(), web.getStringExtra("data"));
        assertTrue(web.getStringExtra("data").startsWith(server.url() + "/guide/workbench"));
        // The stored user has role 1 and a token the server still holds.
        assertEquals("1", SharePreUtils.getUser(face).getRole());
        assertTrue(server.tokens.containsKey(SharePreUtils.getUser(face).getToken()));
    }

    /** What the steps before hand on for guide 201 (no real name kept yet). */
    private static Intent extras(Class<?> screen) {
        // Carries the guide id, role 1, the phone and the real-name fields; the face screen's type
        // is added by the caller.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "201").putExtra("login_role", "1")
                .putExtra("phone", GuideSupport.GUIDE).putExtra("cert_name", "赵敏").putExtra("cert_no", "33010619950505123X");
    }

    /**
     * Takes alternating keys and values, so the argument count must be even.
     */
    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
