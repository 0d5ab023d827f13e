/*
 * Drives the shelf-display screen end to end as a logged-in guide with location allowed. The post
 * button is first refused while no photo exists. A location fix and a camera result carrying one
 * temp JPEG then mark the shelf as uploaded, and posting stores a row that the test reads back
 * from the stub server. Reopening the screen shows the record under review with the post button
 * gone, while the second-display screen still offers its own post button.
 */
package com.garleno.garleno.frgHome.shelvesDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/** A guide photographs the shelf where it stands and sends it for review; the second display has its own. */
@RunWith(RobolectricTestRunner.class)
public class ShelvesDisplayActivityTest {
    /**
     * One server per test: setUp starts it before logging in, and tearDown stops it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
        GuideSupport.allowLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guideUploadsTheShelfPhotoOnTheSpot() throws Exception {
        ShelvesDisplayActivity shelf = Screens.open(ShelvesDisplayActivity.class, null);
        // Waits for the post button to show before tapping it, so the tap reaches a loaded screen.
        TestSupport.waitUntil(() -> shelf.findViewById(R.id.act_sd_tv_post).getVisibility() == View.VISIBLE);
        shelf.findViewById(R.id.act_sd_tv_post).performClick();
        Screens.toast("符合条件的还没有上传照片哦");
        // The location fix comes before the photo; the stored row's lat is checked below to be
        // non-zero.
        GuideSupport.locate(shelf);
        Screens.allowPhotos();
        shelf.findViewById(R.id.act_sd_iv_r).performClick();
        // The camera tap only records a started Intent; it is kept so the result below answers
        // that same request.
        Intent camera = shadowOf(shelf).getNextStartedActivity();
        File file = File.createTempFile("shelf", ".jpg");
        Files.write(file.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        // Answers with one LocalMedia whose compress path points at the temp file, the same shape
        // Screens.pick builds.
        shadowOf(shelf).receiveResult(camera, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TestSupport.waitUntil(() -> Screens.text(shelf, R.id.act_sd_tv_sta).equals("已上传"));
        shelf.findViewById(R.id.act_sd_tv_post).performClick();
        Screens.toast("上传成功，请等待审核");
        assertTrue(shelf.isFinishing());
        // The upload is found by user_id 201; scenario and a non-zero latitude show that both the
        // screen's data and the location fix reached the server.
        JsonObject up = server.find("shelf_uploads", "user_id", "201");
        assertEquals("1", up.get("scenario").getAsString());
        assertTrue(Double.parseDouble(up.get("lat").getAsString()) != 0);

        // A fresh instance reloads from the server, so the under-review state comes from the
        // stored row, not from the first screen.
        ShelvesDisplayActivity again = Screens.open(ShelvesDisplayActivity.class, null);
        TestSupport.waitUntil(() -> Screens.text(again, R.id.act_sd_tv_sta).equals("审核中"));
        assertEquals(View.GONE, again.findViewById(R.id.act_sd_tv_post).getVisibility());
        ShelvesDisplaySecondActivity second = Screens.open(ShelvesDisplaySecondActivity.class, null);
        TestSupport.waitUntil(() -> Screens.text(second, R.id.act_sd_tv_desc).startsWith("二次陈列"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.act_sd_tv_post).getVisibility());
    }
}
