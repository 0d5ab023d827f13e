package com.garleno.garleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the program the way Android would, with Robolectric as the host: the server stand-in on
 * 127.0.0.1, the app pointed at it through HttpManager.setHost, the launcher screen, the splash
 * handing over to login, a seeded shop logging in through the login screen's own fields and
 * button, then each tab of the main screen. A PNG of each screen reached (and of the pop-ups the
 * main screen opens) goes to target/screens/.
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
            TestSupport.waitUntil(() -> main.<TextView>findViewById(R.id.frg_home_tv_alr).length() > 0
                    && ShadowDialog.getShownDialogs().size() >= 2);
            shot(main, "3-main-home");
            // the pop-ups MainActivity shows on entry, each in its own window
            int n = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing()) shot(dialog.getWindow().getDecorView(), "3-main-popup" + ++n);
            int[][] tabs = {{R.id.act_main_iv_goods, R.id.frg_goods_srl}, {R.id.act_main_iv_bus, R.id.frg_bus_srl},
                    {R.id.act_main_iv_cart, R.id.frg_car_srl}, {R.id.act_main_iv_mine, R.id.frg_mine_srl}};
            String[] names = {"4-main-goods", "5-main-business", "6-main-cart", "7-main-mine"};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i][0]).performClick();
                int srl = tabs[i][1];
                TestSupport.waitUntil(() -> !main.<SwipeRefreshLayout>findViewById(srl).isRefreshing());
                shot(main, names[i]);
            }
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
        shot(activity.getWindow().getDecorView(), name);
    }

    private static void shot(View root, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + " -> " + file);
    }
}
