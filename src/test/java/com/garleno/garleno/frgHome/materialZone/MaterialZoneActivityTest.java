/*
 * Covers the material zone as a shop: the material list, sharing a link, playing a brand video,
 * filtering by brand and opening the assemble page. It also covers the recruit code screen, which
 * saves its image to Downloads. Every test starts a fresh stub server. Server tables show what a
 * share recorded. A second account shows how the screen reacts when the shop has no recruit code.
 */
package com.garleno.garleno.frgHome.materialZone;

import static com.garleno.garleno.frgMine.Screens.answer;
import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.VideoPlayActivity;
import com.garleno.garleno.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Browse the materials a shop may use, filter by brand, share a link, play a video, save the recruit code. */
@RunWith(RobolectricTestRunner.class)
public class MaterialZoneActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Write access is granted before any screen opens, so saving the recruit code image goes
        // straight on to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void materialsAreFilteredSharedAndPlayed() {
        TestSupport.login(TestSupport.SHOP);
        MaterialZoneActivity zone = open(MaterialZoneActivity.class, null);
        RecyclerView list = zone.findViewById(R.id.act_mz_rv);
        rows(list, 2);
        View link = row(list, R.id.item_rv_mz_tv_url, "诺优能夏季活动");
        link.findViewById(R.id.item_rv_mz_tv_share).performClick();
        // The share dialog is found by its friend button; choosing it ends in a toast on screen,
        // yet the share is still recorded on the server.
        dialogWith(R.id.dia_smu_iv_friend).findViewById(R.id.dia_smu_iv_friend).performClick();
        toast("您还没有安装微信");
        assertEquals("13", server.find("materials", "id", "1").get("shares").getAsString());
        // The share row ties material 1 to the sharing shop, retailer 101.
        assertEquals("101", server.find("material_shares", "source_material_id", "1").get("retailer_id").getAsString());

        // Brand rows carry an inner RecyclerView of thumbnails, and this brand's single thumbnail
        // plays its video.
        RecyclerView thumbs = row(list, R.id.item_rv_mz_tv_name, "爱他美").findViewById(R.id.item_rv_mz_rv);
        rows(thumbs, 1);
        thumbs.getChildAt(0).performClick();
        assertEquals("https://video.example/atm-brew.mp4", next(zone, VideoPlayActivity.class).getStringExtra("url"));

        zone.findViewById(R.id.act_mz_rl_top_menu_brand).performClick();
        assertEquals(View.VISIBLE, zone.findViewById(R.id.act_mz_ll_list_brand).getVisibility());
        // The brand filter is picked only after the list's refresh has ended, so the filtered load
        // is not overtaken by a refresh still running.
        TestSupport.waitUntil(() -> !zone.<SwipeRefreshLayout>findViewById(R.id.act_mz_srl).isRefreshing());
        row(zone.findViewById(R.id.act_cm_rv_brand), R.id.item_rv_mzm, "诺优能").performClick();
        // Filtering leaves one material and closes the brand panel.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, zone.findViewById(R.id.act_mz_ll_list_brand).getVisibility());

        zone.findViewById(R.id.act_mz_iv).performClick();
        assertEquals("https://h5.example/material/assemble", next(zone, WebViewActivity.class).getStringExtra("data"));
    }

    @Test
    public void theRecruitCodeIsSavedAsAnImage() {
        TestSupport.login(TestSupport.SHOP);
        MaterialZoneActivity zone = open(MaterialZoneActivity.class, null);
        assertEquals("店主招募码", text(zone, R.id.ab_tv_right));
        rows(zone.findViewById(R.id.act_mz_rv), 2);
        zone.findViewById(R.id.ab_ll_right).performClick();
        // For shop 101, the recruit code's image address is passed on as the data extra.
        Intent intent = next(zone, MaterialZoneShopCodeActivity.class);
        assertEquals("https://img.example/recruit/101.png", intent.getStringExtra("data"));

        MaterialZoneShopCodeActivity code = open(MaterialZoneShopCodeActivity.class, intent);
        assertEquals("王芳", text(code, R.id.act_mzsc_tv));
        code.findViewById(R.id.act_mzsc_tv_save).performClick();
        // Saving asks for confirmation first, and answering yes writes the image.
        answer(true);
        toast("保存成功");
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list();
        // Downloads holds just this one file, the saved image.
        assertEquals(1, saved.length);
    }

    @Test
    public void aShopWithoutRecruitCodeIsAskedToRefresh() {
        // This second account has no recruit code, so the right-hand button only shows a toast
        // asking for a pull-to-refresh.
        TestSupport.login("13800000002");
        MaterialZoneActivity zone = open(MaterialZoneActivity.class, null);
        rows(zone.findViewById(R.id.act_mz_rv), 2);
        zone.findViewById(R.id.ab_ll_right).performClick();
        assertEquals("请下拉刷新重新获取", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
