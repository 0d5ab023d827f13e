/*
 * Drives the guide's web workbench inside WebViewActivity against a stub server. setUp logs a
 * guide in, opens the workbench URL that the server stores for that guide, and checks that the
 * WebView loaded exactly that URL. Each test then plays the page's side: it hands a JSON message
 * to the chrome client the activity installed, as the page's alert would, and reads which activity
 * the app starts in response. Every test gets its own server, which tearDown stops.
 */
package com.garleno.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.garleno.garleno.frgHome.posOut.PosOutActivity;
import com.garleno.garleno.frgHome.scanCode.ScanCodeActivity;
import com.garleno.garleno.frgHome.scheduling.SchedulingActivity;
import com.garleno.garleno.frgHome.shelvesDisplay.ShelvesDisplayActivity;
import com.garleno.garleno.frgHome.shelvesDisplay.ShelvesDisplaySecondActivity;
import com.garleno.garleno.frgMine.MineMenuActivity;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.frgMine.posm.PosmListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The guide's web workbench opens the native tools through its page's messages; the business loan in Alipay. */
@RunWith(RobolectricTestRunner.class)
public class GuideWorkbenchTest {
    private StubServer server;
    private WebViewActivity bench;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test. It has to be running before the login, because loginGuide
        // reads the guide's row from it.
        server = TestSupport.startServer();
        // The guide's user and token are stored before the activity is built, so the workbench
        // starts already logged in.
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
        String url = server.find("guides", "phone", GuideSupport.GUIDE).get("guide_url").getAsString();
        // Flag 2 with the URL in "data" is how the workbench is opened here. The assertion below
        // proves the WebView was pointed at that URL.
        bench = Screens.open(WebViewActivity.class, new Intent().putExtra("title", "").putExtra("flag", 2).putExtra("data", url));
        assertEquals(url, shadowOf(bench.<WebView>findViewById(R.id.act_wv_wv)).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageMessagesOpenTheGuidesTools() throws Exception {
        String page;
        // The page is fetched over a real connection to the stub server rather than read from the
        // WebView. The check after it confirms the page carries the guide's name and one of the
        // message types the app handles.
        try (InputStream in = new URL(shadowOf(bench.<WebView>findViewById(R.id.act_wv_wv)).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("赵敏") && page.contains("guide_schedule"));

        opens("{\"type\":\"guide_schedule\"}", SchedulingActivity.class);
        opens("{\"type\":\"pos_out\"}", PosOutActivity.class);
        opens("{\"type\":\"upload_shelf\"}", ShelvesDisplayActivity.class);
        opens("{\"type\":\"two_upload_shelf\"}", ShelvesDisplaySecondActivity.class);
        opens("{\"type\":\"to_my\"}", MineMenuActivity.class);
        // The "posm-hj" message opens the POSM list with type "2", which the returned intent's
        // extra shows.
        assertEquals("2", opens("{\"type\":\"posm-hj\"}", PosmListActivity.class).getStringExtra("type"));
        Intent scan = opens("{\"type\":\"scan_code\",\"brand\":\"1\",\"materials\":\"M01\"}", ScanCodeActivity.class);
        assertEquals("M01", scan.getStringExtra("materials"));
        Intent train = opens("{\"type\":\"basic_train\",\"url\":\"" + server.url() + "/guide/workbench?page=train\"}", WebViewActivity.class);
        assertEquals("基础培训", train.getStringExtra("title"));
    }

    @Test
    public void businessLoanOpensAlipayWhenItIsThere() {
        // The "form" field holds an intent URI with scheme alipays. On the first call no Alipay
        // package is installed, so only the toast is expected.
        String loan = "{\"type\":\"mybank001\",\"form\":\"alipays://platformapi/startapp?appId=20000067#Intent;scheme=alipays;end\"}";
        page(loan);
        Screens.toast("您还没有安装支付宝");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with Robolectric's package manager makes the same message launch
        // instead of toasting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        page(loan);
        Intent out = shadowOf(bench).getNextStartedActivity();
        assertEquals("alipays", out.getScheme());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** The page's part: what its alert(JSON) hands the app's chrome client. */
    private void page(String message) {
        WebView web = bench.findViewById(R.id.act_wv_wv);
        // The JsResult gets a listener that does nothing, since the test only needs a non-null
        // result to pass to onJsAlert.
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), message, new JsResult(r -> { }));
    }

    private Intent opens(String message, Class<? extends Activity> screen) {
        page(message);
        return Screens.next(bench, screen);
    }
}
