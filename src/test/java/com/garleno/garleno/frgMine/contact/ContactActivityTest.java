/*
 * Tests the service chat and complaint screens as TestSupport.SHOP against a stub server. A
 * question goes in either by tapping one in the list nested in the chat's first row or by typing
 * it and firing the send action. Answers are found as new chat rows, while an unknown question
 * only toasts. Rating the service stores a row whose problem text joins the asked questions with
 * '@'. The complaint form rejects a short phone, then takes a photo through Screens.pick and
 * stores one feedback row with one image.
 */
package com.garleno.garleno.frgMine.contact;

import static com.garleno.garleno.frgMine.Screens.allowPhotos;
import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.pick;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

/** Ask the service assistant (a listed question, a typed one), rate it, and leave a complaint with a photo. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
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

    /**
     * Fires IME_ACTION_SEND on the field, as the keyboard's send key would, instead of tapping a
     * button.
     */
    private static void send(ContactActivity chat, String text) {
        EditText et = chat.findViewById(R.id.act_service_et);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void questionsAreAnsweredAndTheServiceRated() {
        ContactActivity chat = open(ContactActivity.class, null);
        RecyclerView list = chat.findViewById(R.id.act_con_rv);
        rows(list, 1);
        // The preset questions are a RecyclerView inside the first chat row; row() searches that
        // inner list like any other.
        RecyclerView questions = list.getChildAt(0).findViewById(R.id.item_rv_ss_rv);
        row(questions, R.id.item_rv_ss_item_tv, "订单多久发货？").performClick();
        // The answer arrives as a new chat row; waiting for it proves the question was answered.
        row(list, R.id.item_rv_ss_tv, "1-3个工作日内发货");
        send(chat, "");
        // Empty input is refused at once, so the latest toast is read without waiting.
        assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        send(chat, "返利");
        row(list, R.id.item_rv_ss_tv, "最多抵扣应付金额的10%");
        send(chat, "开发票");
        // A question with no answer gets only a toast, and it is left out of the rated text
        // checked below.
        toast("暂无该内容");

        // The add button opens the panel that holds the rate and complaint entries.
        chat.findViewById(R.id.act_service_iv_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.act_service_ll).getVisibility());
        chat.findViewById(R.id.act_service_ll_e).performClick();
        Dialog rate = dialogWith(R.id.dia_e_tv_no);
        // Choosing the 'no' option before accepting is what stores is_solve as 0.
        rate.findViewById(R.id.dia_e_tv_no).performClick();
        rate.findViewById(R.id.dia_e_tv_accept).performClick();
        toast("评价成功");
        JsonObject rating = server.table("service_evaluations").get(0).getAsJsonObject();
        assertEquals("0", rating.get("is_solve").getAsString());
        // Only the two answered questions appear, in the order asked and joined by '@'; the empty
        // and unanswered inputs are not included.
        assertEquals("订单多久发货？@返利", rating.get("problem_description").getAsString());
    }

    @Test
    public void aComplaintIsLeftWithAPhoto() throws Exception {
        ContactActivity chat = open(ContactActivity.class, null);
        chat.findViewById(R.id.act_service_iv_add).performClick();
        chat.findViewById(R.id.act_service_ll_b).performClick();
        ContactBackActivity back = open(ContactBackActivity.class, next(chat, ContactBackActivity.class));
        type(back, R.id.act_sb_et_desc, "送货员态度不好");
        // A seven-digit number is refused by a toast, read at once, before the photo is added.
        type(back, R.id.act_sb_et_phone, "1380000");
        back.findViewById(R.id.act_sb_tv_post).performClick();
        assertEquals("手机号码不符合要求", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(back, R.id.act_sb_et_phone, "13800000001");
        allowPhotos();
        // The image grid starts with one cell; tapping it opens the picker, which pick answers
        // with one file.
        rows(back.findViewById(R.id.act_sb_rv_img), 1);
        back.<RecyclerView>findViewById(R.id.act_sb_rv_img).getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        pick(back);
        back.findViewById(R.id.act_sb_tv_post).performClick();
        toast("提交成功，客服会尽快联系您");
        // A successful post closes the screen, and the stored row holds the description and the
        // single image.
        assertTrue(back.isFinishing());
        JsonObject ticket = server.table("service_feedback").get(0).getAsJsonObject();
        assertEquals("送货员态度不好", ticket.get("problem_description").getAsString());
        assertEquals(1, ticket.getAsJsonArray("problem_img").size());
    }
}
