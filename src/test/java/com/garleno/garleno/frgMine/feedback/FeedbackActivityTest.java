/*
 * Checks the feedback screen against a stub server with the shop logged in. Submitting without a
 * description shows a toast. Choosing a type, attaching one photo and typing a description then
 * sends the feedback and closes the screen. The stored row is checked for the chosen type, the
 * text and one image.
 */
package com.garleno.garleno.frgMine.feedback;

import static com.garleno.garleno.frgMine.Screens.allowPhotos;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.pick;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Feedback of a chosen type with a photo; a description is required. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
    public void feedbackIsSentWithItsTypeAndPhoto() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        RecyclerView types = feedback.findViewById(R.id.act_fb_rv_type);
        // Three feedback types are listed, and the one picked below is stored as type 2.
        rows(types, 3);
        feedback.findViewById(R.id.act_fb_tv).performClick();
        // Submit is tried before any input and is refused with the description-required toast,
        // which is read straight from ShadowToast.
        assertEquals("请填写意见说明", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(types, R.id.item_rv_fb_tv, "商品问题").findViewById(R.id.item_rv_fb_tv).performClick();
        allowPhotos();
        RecyclerView photos = feedback.findViewById(R.id.act_fb_rv_img);
        rows(photos, 1);
        // The image grid starts with one row and shows two after the pick, while one image is
        // stored.
        photos.getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        pick(feedback);
        rows(photos, 2);
        type(feedback, R.id.act_fb_et, "奶粉外箱有压痕");
        feedback.findViewById(R.id.act_fb_tv).performClick();
        toast("感谢您的反馈");
        // Success finishes the screen, and the sent feedback is the first row of the feedbacks
        // table.
        assertTrue(feedback.isFinishing());
        JsonObject sent = server.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("奶粉外箱有压痕", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("image").size());
    }
}
