/*
 * Drives WebViewActivity with hand-built Intents against a new stub server and the seeded shop,
 * checking two paths. With isShare set, the right-hand action bar button opens a share dialog, and
 * tapping a WeChat target ends in the "WeChat not installed" toast. The share is still logged on
 * the server: with a non-empty type it goes to a banner log, and with an empty type the material's
 * share count changes. Without sharing, flag 2 loads the data extra as a URL and flag 1 loads the
 * content extra as HTML.
 */
package com.garleno.garleno;

import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A shared banner or material page is logged and offered to WeChat; server-hosted pages and HTML texts are shown. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {
    private StubServer server;

    /**
     * Each test starts a new server instance and logs in again, so share rows written by one test
     * are not read by the next.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** How home banners and material links open a page that can be shared. */
    private static Intent shared(String type, String id) {
        // Builds the extras the shared-page path reads: flag 2 with a page URL in data, isShare
        // true, a share route, and a type and id that choose which server record the share is
        // logged against.
        return new Intent().putExtra("title", "夏季活动").putExtra("flag", 2).putExtra("data", "https://h5.example/banner/" + id)
                .putExtra("isShare", true).putExtra("description", "满千减五十").putExtra("route", "https://h5.example/share/" + id)
                .putExtra("pic", "").putExtra("type", type).putExtra("id", id);
    }

    @Test
    public void aBannerAndAMaterialAreSharedToWeChat() {
        WebViewActivity banner = open(WebViewActivity.class, shared("1", "7"));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.ab_iv_right).getVisibility());
        banner.findViewById(R.id.ab_ll_right).performClick();
        // The share dialog has its own window, so it is found by a view it holds rather than
        // through the activity.
        dialogWith(R.id.dia_smu_iv_zone).findViewById(R.id.dia_smu_iv_zone).performClick();
        toast("您还没有安装微信");
        // A banner share is logged as a row keyed by banner_id; banner_type echoes the type extra,
        // and role_type is expected to be 1 for the seeded shop.
        JsonObject log = server.find("banner_shares", "banner_id", "7");
        assertEquals("1", log.get("banner_type").getAsString());
        assertEquals("1", log.get("role_type").getAsString());

        // An empty type takes the material path, so no banner row is checked, and the material's
        // shares field is expected to read 13 afterwards.
        WebViewActivity material = open(WebViewActivity.class, shared("", "1"));
        material.findViewById(R.id.ab_ll_right).performClick();
        // The count is asserted without tapping a target, so the server call is expected to have
        // happened by the time the dialog shows.
        dialogWith(R.id.dia_smu_iv_friend);
        assertEquals("13", server.find("materials", "id", "1").get("shares").getAsString());
    }

    @Test
    public void hostedPagesAndTextsAreShown() {
        WebViewActivity about = open(WebViewActivity.class, new Intent().putExtra("title", "关于我们").putExtra("flag", 2)
                .putExtra("data", "http://portal.example/site/hfive?id=2"));
        assertEquals("关于我们", text(about, R.id.ab_tv_centre));
        // With flag 2 the data extra goes to the WebView as a URL, and the shadow reports it as
        // the last loaded URL.
        assertEquals("http://portal.example/site/hfive?id=2", shadowOf(about.<WebView>findViewById(R.id.act_wv_wv)).getLastLoadedUrl());

        WebViewActivity contract = open(WebViewActivity.class, new Intent().putExtra("title", "销售合同").putExtra("flag", 1)
                .putExtra("content", "<p>甲方：达能</p>"));
        // With flag 1 the content extra is passed to loadDataWithBaseURL, so the HTML shows up in
        // that call's data and not as a URL.
        assertTrue(shadowOf(contract.<WebView>findViewById(R.id.act_wv_wv)).getLastLoadDataWithBaseURL().data.contains("甲方：达能"));
    }
}
