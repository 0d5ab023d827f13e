/*
 * Exercises LoginActivity's two login modes against a fresh stub server per test, by typing into
 * the form fields and clicking the login button. Success is judged by three things: the next
 * started activity is MainActivity, the login flag is set in SharePreUtils, and the stored token
 * is one the server issued. Failures are judged by the latest toast and by nothing being started
 * or stored.
 */
package com.garleno.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garleno.garleno.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A shop logs in by password or by SMS code; the screen's own checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // setup() runs the activity through create, start and resume, so its views exist before
        // type() looks them up.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        login.<EditText>findViewById(id).setText(text);
    }

    @Test
    public void passwordLoginReachesMain() {
        type(R.id.act_login_et_phone_phone, TestSupport.SHOP);
        type(R.id.act_login_et_pass, TestSupport.PASSWORD);
        login.findViewById(R.id.act_log_tv_login).performClick();
        // The login request completes asynchronously, so this polls. peek leaves the intent queued
        // for getNextStartedActivity on the next line.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SharePreUtils.isLogin(login));
        // The stored token has to be one the server handed out, which ties the saved user to this
        // very login.
        assertTrue(server.tokens.containsKey(SharePreUtils.getUser(login).getToken()));
    }

    @Test
    public void smsLoginUsesTheCodeTheServerSent() {
        // Switches the form to SMS mode, which has its own phone field, act_login_et_phone_code.
        login.findViewById(R.id.act_log_tv_code).performClick();
        type(R.id.act_login_et_phone_code, TestSupport.SHOP);
        login.findViewById(R.id.act_login_tv_code).performClick();
        // The server records each sent code under "login:" plus the phone. The test waits for that
        // entry and types whatever code was generated, instead of assuming one.
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("login:" + TestSupport.SHOP));
        type(R.id.act_login_et_code, server.smsCodes.get("login:" + TestSupport.SHOP));
        login.findViewById(R.id.act_log_tv_login).performClick();
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type(R.id.act_login_et_phone_phone, TestSupport.SHOP);
        type(R.id.act_login_et_pass, "wrong");
        login.findViewById(R.id.act_log_tv_login).performClick();
        // The server's refusal only shows up as a toast after the request returns, hence the wait.
        TestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharePreUtils.isLogin(login));
    }

    @Test
    public void emptyPhoneAndMissingBranchNumberAreCaughtOnScreen() {
        // With empty fields no wait is needed, because the screen rejects the click itself before
        // any request.
        login.findViewById(R.id.act_log_tv_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.act_login_et_phone_phone, TestSupport.SHOP);
        type(R.id.act_login_et_pass, TestSupport.PASSWORD);
        // Tapping subbranch makes a branch number required. Since it is left empty, the local
        // check stops the login, and the empty token map shows that no login reached the server.
        login.findViewById(R.id.subbranch).performClick();
        login.findViewById(R.id.act_log_tv_login).performClick();
        assertEquals("请输入分店号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.tokens.isEmpty());
    }
}
