/*
 * Drives the POSM photo list for a logged-in shop against a StubServer, which setUp starts before
 * each test and tearDown stops after it. The test opens the list with type "1" and checks its
 * title and a failed-audit row. It sees submitting refused while an eligible item has no photo,
 * then photographs the first row, submits, and reads the server's posm_photos record to see it
 * moved to status "2". Last it posts the same type_id straight through the Retrofit interface,
 * outside any screen, and expects the repeat to be refused.
 */
package com.garleno.garleno.frgMine.posm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.utils.http.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

/** A shop photographs its POSM by the sample pictures and applies for the coupons. */
@RunWith(RobolectricTestRunner.class)
public class PosmListActivityTest {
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
    public void shopTakesTheMissingPhotoAndApplies() throws Exception {
        PosmListActivity posm = Screens.open(PosmListActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("基础优惠券申请", Screens.text(posm, R.id.ab_tv_centre));
        RecyclerView list = posm.findViewById(R.id.act_smlsc_rv);
        Screens.rows(list, 2);
        assertEquals("审核失败(点击查看失败原因)", Screens.text(list.getChildAt(1), R.id.item_rv_posm_tv_sta));
        // Submitting before any photo is attached only raises a toast.
        posm.findViewById(R.id.act_pl_tv).performClick();
        Screens.toast("符合条件的还没有上传照片哦");

        Screens.allowPhotos();
        list.getChildAt(0).findViewById(R.id.item_rv_posm_iv_r).performClick();
        Screens.pick(posm);
        posm.findViewById(R.id.act_pl_tv).performClick();
        Screens.toast("提交成功，请等待审核");
        assertEquals("2", server.find("posm_photos", "type_id", "11").get("status").getAsString());

        HashMap<String, String> again = new HashMap<>();
        again.put("images", "[{\"type_id\":\"11\",\"img\":\"/uploads/b.jpg\"}]");
        // The images parameter is a JSON array string of type_id and img pairs; type_id 11 was
        // just submitted, so the server answers with its duplicate message.
        assertEquals("该项已提交，请勿重复提交", HttpManager.getRetrofitInterface().postPosm(again).blockingFirst().getMsg());
    }
}
