/*
 * Walks the shop's activity list. It checks one ongoing activity's purchase text and progress bar
 * maximum, follows its buy link to a goods list of two rows, and follows its detail link to a
 * detail screen. It then switches to the ended tab, where a single expired row remains.
 * Screens.next checks each recorded Intent's target before the test opens that screen itself,
 * since Robolectric records started activities instead of launching them.
 */
package com.garleno.garleno.frgMine.activity;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My activities, ongoing and ended, with their progress, goods and detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest {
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
    public void myActivitiesTheirGoodsAndDetail() {
        ActivityActivity mine = open(ActivityActivity.class, null);
        RecyclerView rv = mine.findViewById(R.id.act_act_rv);
        // row() waits until a laid-out row's name contains this text, so the list's answer has
        // arrived before its fields are read.
        View ladder = row(rv, R.id.item_rv_ac_tv_name, "爱他美阶梯返利");
        assertEquals("已购买26罐", text(ladder, R.id.item_rv_ac_tv_residue));
        assertEquals(60, ladder.<ProgressBar>findViewById(R.id.item_rv_ac_pb).getMax());
        ladder.findViewById(R.id.item_rv_ac_tv_buy).performClick();
        Intent goods = next(mine, ActivityGoodsActivity.class);
        // The goods screen is opened with the exact Intent the list sent, so it loads with the
        // list's extras.
        rows(open(ActivityGoodsActivity.class, goods).findViewById(R.id.act_act_goods_rv), 2);
        ladder.findViewById(R.id.item_rv_ac_tv_detail).performClick();
        ActivityJoinedDetailActivity detail = open(ActivityJoinedDetailActivity.class, next(mine, ActivityJoinedDetailActivity.class));
        TestSupport.waitUntil(() -> text(detail, R.id.act_ajd_tv_title).equals("爱他美阶梯返利"));
        assertEquals(View.GONE, detail.findViewById(R.id.act_ajd_ll_count).getVisibility());

        // The ended tab refills the same RecyclerView, so rv and row() keep working on it.
        mine.findViewById(R.id.over).performClick();
        View ended = row(rv, R.id.item_rv_ac_tv_name, "卓萃夏季赠品");
        assertEquals("已过期", text(ended, R.id.item_rv_ac_tv_buy));
        // The count is read from the adapter, not from laid-out children, to prove only one ended
        // activity exists.
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
