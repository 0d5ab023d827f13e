package com.garleno.garleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the program the way Android would, with Robolectric as the host: the server stand-in on
 * 127.0.0.1, the app pointed at it through HttpManager.setHost, the launcher screen, the splash
 * handing over to login, a seeded shop logging in through the login screen's own fields and
 * button. A PNG of each screen reached goes to target/screens/.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        System.out.println("server stand-in at " + server.url());
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shot(welcome, "1-welcome");
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            LoginActivity login = next(welcome, LoginActivity.class);
            shot(login, "2-login");
            login.<EditText>findViewById(R.id.act_login_et_phone_phone).setText(TestSupport.SHOP);
            login.<EditText>findViewById(R.id.act_login_et_pass).setText(TestSupport.PASSWORD);
            System.out.println("logging in as " + TestSupport.SHOP);
            login.findViewById(R.id.act_log_tv_login).performClick();
            TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            MainActivity main = next(login, MainActivity.class);
            TestSupport.waitUntil(() -> true);
            shot(main, "3-main");
        } finally {
            server.stop();
        }
    }

    /** Launches the screen the last one started, with the Intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        System.out.println(from.getClass().getSimpleName() + " -> " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void shot(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
