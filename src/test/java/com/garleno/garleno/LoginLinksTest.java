/*
 * Covers what LoginActivity offers besides logging in: the FAQ and hotline links, and the update
 * dialog driven by the stub server's apk_update row. The update tests edit that row before
 * building the activity, because the check runs when the screen opens. Update dialogs are
 * recognised by the version TextView they contain. The download test follows the path from the
 * dialog's button to DownloadService, through the progress kept on BaseApplication, to the saved
 * file and the install intent.
 */
package com.garleno.garleno;

import static com.garleno.garleno.register.RegisterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.frgMine.shopInfo.HelpExplainActivity;
import com.garleno.garleno.service.DownloadService;
import com.garleno.garleno.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The login screen's other ways out: FAQ, the service hotline, the update the server offers (and forces at login). */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {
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
    public void faqAndHotline() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.act_log_tv_qua).performClick();
        Intent faq = next(login);
        assertEquals(HelpExplainActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ screen is told which section to show through the "data" extra.
        assertEquals("常见问题", faq.getStringExtra("data"));
        login.findViewById(R.id.act_log_tv_con).performClick();
        // The hotline only opens the dialer with ACTION_DIAL, which needs no call permission.
        assertEquals(Intent.ACTION_DIAL, next(login).getAction());
    }

    @Test
    public void aVersionBelowTheLowestAllowedIsSentToTheUpdateInsteadOfLoggingIn() {
        // Raising both version_code and min_version_code to 2 sets up the case this test is named
        // for: the running build is below the lowest allowed version.
        server.db.getAsJsonObject("apk_update").addProperty("version_code", "2");
        server.db.getAsJsonObject("apk_update").addProperty("min_version_code", "2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first update dialog appears on its own when the screen opens.
        TestSupport.waitUntil(() -> updateDialogs() == 1);
        login.<EditText>findViewById(R.id.act_login_et_phone_phone).setText(TestSupport.SHOP);
        login.<EditText>findViewById(R.id.act_login_et_pass).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.act_log_tv_login).performClick();
        // Clicking login shows a second update dialog instead of logging in. The assertions after
        // it confirm that nothing was started, nothing was stored and no token was issued.
        TestSupport.waitUntil(() -> updateDialogs() == 2);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharePreUtils.isLogin(login));
        assertTrue(server.tokens.isEmpty());
    }

    private static long updateDialogs() {
        // Counts only dialogs holding the version view, because other dialogs may be recorded too.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dia_update_tv_version) != null).count();
    }

    @Test
    public void newerVersionIsDownloadedWithProgress() {
        // Only version_code is raised here, so the update is offered without being forced.
        server.db.getAsJsonObject("apk_update").addProperty("version_code", "2");
        server.db.getAsJsonObject("apk_update").addProperty("version_name", "1.1");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dia_update_tv_version) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", dialog.<TextView>findViewById(R.id.dia_update_tv_version).getText().toString());
        dialog.findViewById(R.id.dia_update_tv_update).performClick();

        // Robolectric records the service start but does not run it. The test therefore builds
        // DownloadService with that same intent and calls startCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // currentSize reaching 65536 means the whole download was read, and it is the same number
        // as the file length checked below.
        TestSupport.waitUntil(() -> BaseApplication.getInstance().currentSize == 65536);
        TextView update = dialog.findViewById(R.id.dia_update_tv_update);
        TestSupport.waitUntil(() -> {
            // Each poll advances the main looper by a second, so progress updates posted to it
            // reach the button text.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return "前往安装".equals(update.getText().toString());
        });
        assertEquals(65536, new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "garleno_2.apk").length());
        // The install intent is started from the application context, so it is read from the
        // application's shadow rather than an activity's.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getType().contains("package-archive"));
    }
}
