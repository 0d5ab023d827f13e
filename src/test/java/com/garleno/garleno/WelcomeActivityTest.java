/*
 * Checks where the splash screen goes after launch, against a new stub server for each test. With
 * no stored login, four seconds of main-looper time are enough for it to start LoginActivity and
 * finish. When TestSupport.login has stored a shop, the splash logs in again by itself. A
 * successful silent login stores a new token and leads to MainActivity with signContract set. If
 * the password was changed on the server, it falls back to LoginActivity.
 */
package com.garleno.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garleno.garleno.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The splash hands over to the login screen, or re-logs a stored shop in silently. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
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
    public void splashHandsOverToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This advances the paused main looper's clock by four seconds, so the splash's delayed
        // handover runs without any real waiting.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedShopIsLoggedInAgainAndReachesMain() {
        String oldToken = TestSupport.login(TestSupport.SHOP).getToken();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the silent login issues a new token and the splash page's own countdown follows
        TestSupport.waitUntil(() -> !SharePreUtils.getUser(welcome).getToken().equals(oldToken));
        // Each poll moves the looper clock on by one second, because the countdown runs on delayed
        // messages that plain idling would not reach. peek leaves the Intent in place for the get
        // that follows.
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("signContract", false));
        // The stored user is read from the application context, which shows the new token
        // persisted beyond the activity.
        assertNotEquals(oldToken, SharePreUtils.getUser(RuntimeEnvironment.getApplication()).getToken());
    }

    @Test
    public void failedSilentLoginFallsBackToLogin() {
        TestSupport.login(TestSupport.SHOP);
        // Overwriting the password on the first accounts row makes the stored credentials fail,
        // which assumes that row is the seeded shop.
        server.table("accounts").get(0).getAsJsonObject().addProperty("password", "changed elsewhere");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
