/*
 * Robolectric tests that drive the account screens against a StubServer started fresh for each
 * test. The first marks account 102 as unbound, logs in, follows the intent to BindRKMBSActivity,
 * enters a phone, an SMS code and a new password there, then logs in again. The second opens
 * password reset from the login screen and checks a password mismatch and a wrong code before
 * resetting with the right code.
 */
package com.garleno.garleno;

import static com.garleno.garleno.register.RegisterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garleno.garleno.utils.SecretUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Binding an RKMBS account after a login answered 403; resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest {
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
    public void rkmbsAccountIsBoundToANewLoginAfterA403() {
        JsonObject shop = server.find("accounts", "id", "102");
        // With bind_rkmbs false, the login is expected to lead to the bind screen with the account
        // id.
        shop.addProperty("bind_rkmbs", false);
        LoginActivity login = login("13800000002", TestSupport.PASSWORD);
        Intent bind = next(login);
        assertEquals(BindRKMBSActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("102", bind.getStringExtra("id"));

        BindRKMBSActivity screen = Robolectric.buildActivity(BindRKMBSActivity.class, bind).setup().get();
        // A ten-digit number must be rejected with a toast.
        type(screen, R.id.act_br_et_phone, "1390000010");
        screen.findViewById(R.id.act_br_tv_code).performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.act_br_et_phone, "13900000102");
        screen.findViewById(R.id.act_br_tv_code).performClick();
        // Waits until the stub server holds a code under "bind:" plus the phone, then types that
        // code in.
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("bind:13900000102"));
        type(screen, R.id.act_br_et_code, server.smsCodes.get("bind:13900000102"));
        type(screen, R.id.act_br_et_pass1, "new102");
        type(screen, R.id.act_br_et_pass2, "new102");
        screen.findViewById(R.id.act_br_tv_send).performClick();
        // The screen is expected to finish once binding succeeds.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("13900000102", shop.get("phone").getAsString());

        // The new phone and password must now log in to MainActivity.
        assertEquals(MainActivity.class.getName(), next(login("13900000102", "new102")).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_tv_find).performClick();
        FindPSdActivity find = Robolectric.buildActivity(FindPSdActivity.class, next(login)).setup().get();
        type(find, R.id.editPhone, TestSupport.SHOP);
        find.findViewById(R.id.sendCAPTCHA).performClick();
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("reset:" + TestSupport.SHOP));
        // A leading 0 makes the code wrong on purpose.
        type(find, R.id.editCAPTCHA, "0" + server.smsCodes.get("reset:" + TestSupport.SHOP));
        type(find, R.id.editPsd1, "654321");
        type(find, R.id.editPsd2, "654320");
        find.findViewById(R.id.nextBtn).performClick();
        // Asserted at once, without waiting, so the mismatch must be reported synchronously.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.editPsd2, "654321");
        find.findViewById(R.id.nextBtn).performClick();
        // A wrong code is reported asynchronously, so this waits for the toast.
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.editCAPTCHA, server.smsCodes.get("reset:" + TestSupport.SHOP));
        find.findViewById(R.id.nextBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(find).getComponent().getClassName());
        // The test expects account 101's stored password to equal SecretUtils.byMD5Code of the new
        // one.
        assertEquals(SecretUtils.byMD5Code("654321"), server.find("accounts", "id", "101").get("password").getAsString());
        // The used code must no longer be on the server.
        assertFalse(server.smsCodes.containsKey("reset:" + TestSupport.SHOP));
        assertTrue(next(login(TestSupport.SHOP, "654321")).getComponent().getClassName().endsWith("MainActivity"));
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.act_login_et_phone_phone, phone);
        type(login, R.id.act_login_et_pass, password);
        login.findViewById(R.id.act_log_tv_login).performClick();
        return login;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }
}
