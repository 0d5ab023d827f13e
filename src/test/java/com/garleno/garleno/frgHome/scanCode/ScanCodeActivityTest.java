/*
 * Walks a guide through scanning a material's QR code. The scan screen needs a location first,
 * then opens the QR camera and hands the code to the result screen. The result screen activates
 * the code for the shop and then records one clock-in per day. The stub server keeps codes, with
 * their punches, in qr_codes. A second test calls the service interface directly to check the
 * server's refusals, and setup grants location and photo access before any screen opens.
 */
package com.garleno.garleno.frgHome.scanCode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.QrActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.utils.http.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.StubServer;

/** A guide scans a material's code where it stands, activates it for the shop, then clocks in once a day. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        GuideSupport.loginGuide(server, GuideSupport.GUIDE);
        GuideSupport.allowLocation();
        Screens.allowPhotos();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guideActivatesTheCodeThenClocksInOnce() {
        ScanCodeActivity scan = Screens.open(ScanCodeActivity.class, new Intent().putExtra("materials", "M01").putExtra("brand", "1"));
        scan.findViewById(R.id.act_sc_iv).performClick();
        // Before a location is known, scanning is refused with a toast.
        assertEquals("获取定位中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // After GuideSupport.locate, the same tap goes on to start the QR camera.
        GuideSupport.locate(scan);
        scan.findViewById(R.id.act_sc_iv).performClick();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), camera.getComponent().getClassName());
        // The camera's answer is delivered by hand, with the code and its format in the extras the
        // scan screen reads.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "QR0001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        Intent found = Screens.next(scan, ScanCodeResultActivity.class);
        assertEquals("QR0001", found.getStringExtra("qr_code"));

        ScanCodeResultActivity result = Screens.open(ScanCodeResultActivity.class, found);
        TestSupport.waitUntil(() -> Screens.text(result, R.id.act_scr_tv_qr).equals("未激活"));
        assertEquals("阳光便利店", Screens.text(result, R.id.act_scr_tv_shop));
        result.findViewById(R.id.act_scs_iv).performClick();
        // Activating asks for confirmation, and answering yes posts it.
        Screens.answer(true);
        Screens.toast("激活成功");
        TestSupport.waitUntil(() -> Screens.text(result, R.id.act_scr_tv_qr).equals("已激活"));
        result.findViewById(R.id.act_scs_iv).performClick();
        // On an activated code the same button clocks in, adding one punch.
        Screens.toast("打卡成功");
        assertEquals(1, server.find("qr_codes", "qr_code", "QR0001").getAsJsonArray("punches").size());

        ScanCodeResultActivity rescan = Screens.open(ScanCodeResultActivity.class, found);
        TestSupport.waitUntil(() -> Screens.text(rescan, R.id.act_scr_tv_qr).equals("已激活"));
        rescan.findViewById(R.id.act_scs_iv).performClick();
        // Opening the result again and clocking in a second time on the same day is refused in an
        // alert, and the code stays with shop 101.
        assertEquals("该码今日已打卡", Screens.text(Screens.dialogWith(R.id.dia_alert_tv_msg).getWindow().getDecorView(), R.id.dia_alert_tv_msg));
        assertEquals("101", server.find("qr_codes", "qr_code", "QR0001").get("shop_id").getAsString());
    }

    @Test
    public void serverRefusesOtherMaterialsAndOtherShopsCodes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("qr_code", "QR0001");
        map.put("materials", "M02");
        map.put("brand", "1");
        // A code tied to material M01 is refused when asked for under M02.
        assertEquals("该码不属于当前活动物料", HttpManager.getRetrofitInterface().getCodeResult(map).blockingFirst().getMsg());
        map.put("qr_code", "QR0002");
        map.put("lat", "30.27");
        map.put("lng", "120.15");
        // Another shop already activated this code, so uploading it here is refused even with a
        // location given.
        assertEquals("该码已被其他门店激活", HttpManager.getRetrofitInterface().postCodeUpload(map).blockingFirst().getMsg());
    }
}
