/*
 * Opens the brand introduction screen as a logged-in shop with a page address and brand id, as a
 * home banner would. It checks both tabs: the first tab's WebView loads the given address, and the
 * second lists the brand's videos from the stub server. Screens.rows waits for a list to show a
 * given number of rows, and Screens.row finds a row by the text of one of its views.
 */
package com.garleno.garleno.frgHome.brandIntroduce;

import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A home banner of app_type 6 opens the brand's page and the brand's sales-activity videos. */
@RunWith(RobolectricTestRunner.class)
public class BrandIntroduceActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBrandPageAndItsVideosAreShown() {
        BrandIntroduceActivity brand = open(BrandIntroduceActivity.class,
                new Intent().putExtra("data", "https://h5.example/brand/1").putExtra("id", "1"));
        TabLayout tabs = brand.findViewById(R.id.act_bi_tl);
        assertEquals("产品介绍", tabs.getTabAt(0).getText());
        WebView page = brand.findViewById(R.id.act_bim_wv);
        // The page loads inside the tab's content after the screen opens, so the address is
        // awaited rather than read at once.
        TestSupport.waitUntil(() -> "https://h5.example/brand/1".equals(shadowOf(page).getLastLoadedUrl()));

        // The video list is looked up only after its tab is selected.
        tabs.getTabAt(1).select();
        RecyclerView videos = brand.findViewById(R.id.act_biv_rv);
        rows(videos, 2);
        // Only the click inside the first video row is exercised, and the second lookup checks
        // that the other video is listed too.
        row(videos, R.id.item_rv_asv_tv, "诺优能门店陈列讲解").findViewById(R.id.item_rv_asv_tv_).performClick();
        row(videos, R.id.item_rv_asv_tv, "诺优能新品直播回放");
    }
}
