/*
 * Tests the guide's mine menu against a stub server, with a guide logged in through GuideSupport
 * during setUp. The award list opens from the menu, and clicking an award opens a dialog whose
 * buttons save it or share it. Saving off wifi asks for confirmation first. Sharing to a friend
 * downloads the image into the public downloads folder and then reports that the chat app is not
 * installed. The last test logs out through a dialog and expects the login screen and a cleared
 * login state.
 */
package com.garleno.garleno.frgMine.mineAward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.MineMenuActivity;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** The guide's own page, the award certificates and what can be done with one; logging out from there. */
@RunWith(RobolectricTestRunner.class)
public class MineAwardActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guideOpensAnAwardToSaveItOffWifi() {
        MineMenuActivity mine = Screens.open(MineMenuActivity.class, null);
        assertEquals("赵敏", Screens.text(mine, R.id.act_mm_tv));
        mine.findViewById(R.id.act_mm_ll_award).performClick();
        MineAwardActivity awards = Screens.open(MineAwardActivity.class, Screens.next(mine, MineAwardActivity.class));
        // The header counts the guide's awards, two here, which matches the two rows awaited next.
        TestSupport.waitUntil(() -> Screens.text(awards, R.id.act_ma_tv).equals("已获得2个奖状"));
        RecyclerView list = awards.findViewById(R.id.act_ma_rv);
        Screens.rows(list, 2);
        assertEquals("十月销售之星", Screens.text(list.getChildAt(0), R.id.item_rv_ma_tv_name));
        list.getChildAt(0).performClick();
        // The dialog that holds the save button has the guide's name in its title.
        Dialog share = Screens.dialogWith(R.id.dia_ma_iv_save);
        assertEquals("赵敏", Screens.text(share.getWindow().getDecorView(), R.id.dia_ma_tv_title));
        Screens.allowPhotos();
        share.findViewById(R.id.dia_ma_iv_save).performClick();
        // Saving off wifi asks for confirmation instead of downloading straight away.
        assertEquals("当前为非WIFI状态，确认下载吗？", Screens.text(Screens.dialogWith(R.id.dia_alert_tv_msg).getWindow().getDecorView(), R.id.dia_alert_tv_msg));
    }

    @Test
    public void aSeededAwardIsDownloadedBeforeItIsSharedWithAFriend() {
        MineMenuActivity mine = Screens.open(MineMenuActivity.class, null);
        mine.findViewById(R.id.act_mm_ll_award).performClick();
        MineAwardActivity awards = Screens.open(MineAwardActivity.class, Screens.next(mine, MineAwardActivity.class));
        RecyclerView list = awards.findViewById(R.id.act_ma_rv);
        Screens.rows(list, 2);
        list.getChildAt(0).performClick();
        Screens.allowPhotos();
        Screens.dialogWith(R.id.dia_ma_iv_friend).findViewById(R.id.dia_ma_iv_friend).performClick();
        // Answering true lets the image download before the share step, which then shows the
        // chat-app-missing toast.
        Screens.answer(true);
        Screens.toast("您还没有安装微信");
        // Exactly one file ends up in the public downloads folder, and it is a non-empty jpg.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void guideLogsOut() {
        MineMenuActivity mine = Screens.open(MineMenuActivity.class, null);
        mine.findViewById(R.id.act_mm_tv_logout).performClick();
        // Confirming the logout dialog starts the login screen and clears the stored login state.
        Screens.dialogWith(R.id.dia_ul_iv).findViewById(R.id.dia_ul_iv).performClick();
        Screens.next(mine, LoginActivity.class);
        assertFalse(SharePreUtils.isLogin(mine));
    }
}
