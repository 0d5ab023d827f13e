/*
 * Exercises the display competition screens as a logged-in shop against a fresh stub server. It
 * covers the overview's join state, the rule and area pages, signing up with two photos, and the
 * lottery page. Navigation is checked with Screens.next, which returns the next started intent for
 * a given class. Each target is then built with Screens.open from that intent, so the chain
 * follows a user's taps. The signup is proven in the server's vote_signups table and then fed back
 * to the overview as an activity result.
 */
package com.garleno.garleno.frgHome.activity;

import static com.garleno.garleno.frgMine.Screens.allowPhotos;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.pick;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U6: the display competition: its rules and a started area's ranking, signing up with two photos; U7: the lottery page. */
@RunWith(RobolectricTestRunner.class)
public class VotingActivityTest {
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
    public void aShopSeesTheAreasAndSignsUpWithTwoPhotos() throws Exception {
        VotingActivity voting = open(VotingActivity.class, null);
        // The join state text is filled in after the server answers, so the test waits on it
        // before reading other fields.
        TestSupport.waitUntil(() -> text(voting, R.id.tv_audit_state).equals("你还未参加活动"));
        assertEquals("阳光便利店", text(voting, R.id.tv_active_shop_name_detail));
        voting.findViewById(R.id.rl_va_country_bg).performClick();
        // No area has started yet, so tapping the national ranking only shows a toast.
        assertEquals("活动尚未开始，敬请期待", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        voting.findViewById(R.id.tv_active_rule).performClick();
        VotingRuleActivity rule = open(VotingRuleActivity.class, next(voting, VotingRuleActivity.class));
        // The rule page loads its address into a WebView, and the shadow records the last address
        // asked for.
        assertEquals("https://h5.example/vote/rule", shadowOf(rule.<WebView>findViewById(R.id.wb_rule_link_act)).getLastLoadedUrl());
        voting.findViewById(R.id.tv_city_check_detail).performClick();
        VotingCityAreaActivity area = open(VotingCityAreaActivity.class, next(voting, VotingCityAreaActivity.class));
        assertEquals("杭州赛区", text(area, R.id.ab_tv_centre));
        assertEquals("https://h5.example/vote/rank/1", shadowOf(area.<WebView>findViewById(R.id.act_vca_wv)).getLastLoadedUrl());

        voting.findViewById(R.id.rv_join_and_audit).performClick();
        // The intent is kept so the join screen's result can be delivered back against it later.
        Intent joinIntent = next(voting, VotingJoinActivity.class);
        VotingJoinActivity join = open(VotingJoinActivity.class, joinIntent);
        join.findViewById(R.id.btn_sure_updata).performClick();
        // Submitting with no photos is refused on screen.
        assertEquals("两张照片都需要上传", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Photo access is granted before the two image slots are tapped, and each slot is filled
        // through Screens.pick.
        allowPhotos();
        join.findViewById(R.id.act_gss_iv_frist_image).performClick();
        pick(join);
        join.findViewById(R.id.act_gss_iv_two_image).performClick();
        pick(join);
        join.findViewById(R.id.btn_sure_updata).performClick();
        // A successful upload starts the success screen and then the overview, in this order, and
        // finishes the join screen.
        next(join, VotingJoinOkActivity.class);
        next(join, VotingActivity.class);
        assertTrue(join.isFinishing());
        JsonObject sign = server.find("vote_signups", "retailer_id", "101");
        assertEquals(1, sign.get("sign").getAsInt());
        // The door header photo is stored as a path under the server's uploads.
        assertTrue(sign.get("door_header").getAsString().contains("/uploads/"));

        // The join screen's result is handed to the overview explicitly, and the overview then
        // reloads its state.
        shadowOf(voting).receiveResult(joinIntent, shadowOf(join).getResultCode(), null);
        TestSupport.waitUntil(() -> text(voting, R.id.tv_audit_state).equals("你已上传照片，请等待审核"));
        // Once the photos wait for review, the clickable audit row is hidden.
        assertEquals(View.GONE, voting.findViewById(R.id.ll_audit_state_click).getVisibility());
    }

    @Test
    public void theLotteryPageIsShown() {
        // The lottery screen takes its page address from the url extra.
        LotteryActivity lottery = open(LotteryActivity.class, new Intent().putExtra("url", "https://h5.example/lottery"));
        assertEquals("https://h5.example/lottery", shadowOf(lottery.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
