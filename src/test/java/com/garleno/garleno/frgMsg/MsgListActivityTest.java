/*
 * Exercises the message list and detail screens under Robolectric with a stub server, logged in as
 * TestSupport.SHOP and with storage permission granted for downloads. The first test opens the
 * unread message, waits for the server to mark it read and queues its attachment on the shadow
 * DownloadManager. It then hands the detail's result back to the list so the unread dot clears
 * before another message is deleted. The second test creates the attachment file first, so the
 * download button offers to open it instead.
 */
package com.garleno.garleno.frgMsg;

import static com.garleno.garleno.frgMine.Screens.answer;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StubServer;

/** Read a message (it turns read), download its attachment, delete a message; an attachment already saved opens in another app. */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMessageIsReadItsAttachmentDownloadedAndAnotherDeleted() {
        MsgListActivity list = open(MsgListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.act_msg_rv);
        // Two messages at start; the one opened shows its unread dot.
        rows(rv, 2);
        View policy = row(rv, R.id.item_rv_msg_tv_detail, "6月促销政策");
        assertEquals(View.VISIBLE, policy.findViewById(R.id.item_rv_msg_tv_red).getVisibility());
        policy.findViewById(R.id.item_rv_mag_rl).performClick();
        Intent open = next(list, MsgDetailActivity.class);

        MsgDetailActivity detail = open(MsgDetailActivity.class, open);
        TestSupport.waitUntil(() -> text(detail, R.id.from).equals("杭州服务商"));
        assertEquals("2024-06-03 10:30", text(detail, R.id.act_md_tv_time));
        // Opening the detail sets message 702's status to 1 on the server.
        TestSupport.waitUntil(() -> "1".equals(server.find("messages", "id", "702").get("status").getAsString()));
        detail.findViewById(R.id.download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        TestSupport.waitUntil(() -> downloads.getRequestCount() == 1);
        assertEquals("https://files.example/policy-202406.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());
        // With the queued request marked running, a second click only toasts that a download is in
        // progress.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_RUNNING);
        detail.findViewById(R.id.download).performClick();
        toast("正在下载中");

        // The two activities were built separately, so the detail's result code and data are
        // delivered to the list by hand; the list then redraws the row without its dot.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestSupport.waitUntil(() -> row(rv, R.id.item_rv_msg_tv_detail, "6月促销政策").findViewById(R.id.item_rv_msg_tv_red).getVisibility() == View.GONE);
        row(rv, R.id.item_rv_msg_tv_detail, "系统维护通知").findViewById(R.id.item_rv_msg_tv_delete).performClick();
        toast("删除成功!");
        rows(rv, 1);
        // Deleting message 701 removes it on the server as well as from the list.
        assertNull(server.find("messages", "id", "701"));
    }

    @Test
    public void anAttachmentAlreadySavedOpensInAnotherApp() throws Exception {
        // External storage is pointed at the parent of FileUtils.getPath() so the app finds the
        // attachment file the test creates there.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.getPath()).getParentFile().toPath());
        new File(FileUtils.getPath(), "policy-202406.pdf").createNewFile();
        MsgDetailActivity detail = open(MsgDetailActivity.class, new Intent().putExtra("msgId", "702"));
        TestSupport.waitUntil(() -> text(detail, R.id.from).equals("杭州服务商"));
        detail.findViewById(R.id.download).performClick();
        // Answering yes for the file already on disk starts an ACTION_VIEW intent typed as a PDF.
        answer(true);
        Intent view = shadowOf((Activity) detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }
}
