/*
 * Logs in as a shop with POS reports or as one with none, and opens the album. With reports, the
 * one month row opens a tapped photo in the preview with the server's full URL and leads to the
 * report detail with that month as an extra. With none, a toast and the empty text appear.
 */
package com.garleno.garleno.frgMine.album;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.PicPreviewActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.frgMine.sales.PosDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The album shows the display photos of each POS report; a shop that reported none sees an empty album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login happens per test, since each test uses a different shop.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportPhotosOpenLargeAndLeadToTheReport() {
        TestSupport.login(TestSupport.SHOP);
        AlbumActivity album = Screens.open(AlbumActivity.class, null);
        RecyclerView list = album.findViewById(R.id.act_album_rv);
        Screens.rows(list, 1);
        View row = list.getChildAt(0);
        assertEquals("2026年10月陈列照片", Screens.text(row, R.id.item_rv_picture_tv_title));
        row.findViewById(R.id.item_rv_picture_iv1).performClick();
        Intent big = Screens.next(album, PicPreviewActivity.class);
        // The preview gets absolute URLs: the stored upload path joined to server.url().
        assertEquals(server.url() + "/uploads/seed-pos-101-1.jpg", big.getStringArrayListExtra("list_url").get(0));
        row.findViewById(R.id.item_rv_picture_tv_detail).performClick();
        // The detail screen gets the month in yyyy-MM form, the same month as the row title.
        assertEquals("2026-10", Screens.next(album, PosDetailActivity.class).getStringExtra("month"));
    }

    @Test
    public void emptyAlbumSaysSo() {
        TestSupport.login("13800000002");
        AlbumActivity album = Screens.open(AlbumActivity.class, null);
        Screens.toast("暂无图片");
        assertEquals("当前没有相册内容", Screens.text(album, R.id.l_empty_tv));
    }
}
