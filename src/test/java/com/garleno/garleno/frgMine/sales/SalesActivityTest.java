/*
 * Tests the monthly POS report for the logged-in shop against the StubServer. The first test goes
 * from the sales page to the register screen, which is refused until the shop profile is completed
 * in the server data. It then writes counts and a photo for one shop, checks the calculator's
 * tree, submits an amount, and reads the stored report, the reduced stock and the rebate result
 * dialog. The second test opens a reported month from the history. The third posts reports
 * straight through the Retrofit interface to check the server's stock, once-a-month and deadline
 * rules.
 */
package com.garleno.garleno.frgMine.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.frgMine.sales.calculator.PosCalculateActivity;
import com.garleno.garleno.model.PosResult;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.utils.http.HttpManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import stubserver.StubServer;

/** The monthly POS report, from the sales page through each shop's counts and photos to the rebate result; its history. */
@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {
    private StubServer server;
    /**
     * Holds the current month as "yyyy-MM"; JUnit builds a new instance for each test, so the
     * value is read when that test starts.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());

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
    public void shopReportsTheMonthShopByShopAndSeesItsRebate() throws Exception {
        SalesActivity sales = Screens.open(SalesActivity.class, null);
        TestSupport.waitUntil(() -> Screens.text(sales, R.id.month).equals(month.replace("-", ".")));
        sales.findViewById(R.id.shangc).performClick();
        // The upload button first asks for the shop profile to be completed, and answer(false)
        // dismisses that prompt.
        assertTrue(Screens.text(Screens.dialogWith(R.id.dia_alert_tv_msg).getWindow().getDecorView(), R.id.dia_alert_tv_msg).contains("完善店铺信息"));
        Screens.answer(false);
        // The test writes area, staff count and indoor photo straight into the server's profile
        // row, so the next click passes the check.
        JsonObject profile = server.find("shop_profiles", "retailer_id", "101");
        profile.addProperty("store_area", "60.00");
        profile.addProperty("store_staff_num", "3");
        profile.addProperty("indoor_photo", "/uploads/indoor.jpg");
        sales.findViewById(R.id.shangc).performClick();
        Intent reg = Screens.next(sales, PosRegisterActivity.class);
        assertEquals(month, reg.getStringExtra("data"));

        PosRegisterActivity register = Screens.open(PosRegisterActivity.class, reg);
        RecyclerView shops = register.findViewById(R.id.act_pr_rv);
        Screens.rows(shops, 2);
        register.findViewById(R.id.act_pr_bt_submit).performClick();
        // Submitting before any shop has counts only raises a toast.
        assertEquals("请登记核销量", ShadowToast.getTextOfLatestToast());
        shops.getChildAt(0).performClick();
        Intent w = Screens.next(register, PosWriteActivity.class);
        PosWriteActivity write = Screens.open(PosWriteActivity.class, w);
        RecyclerView goods = write.findViewById(R.id.act_pw_rv);
        Screens.rows(goods, 3);
        goods.getChildAt(0).<EditText>findViewById(R.id.item_rv_wpg_et).setText("6");
        write.findViewById(R.id.act_pw_submit).performClick();
        // A count without a display photo is refused.
        assertEquals("请上传陈列", ShadowToast.getTextOfLatestToast());
        RecyclerView photos = write.findViewById(R.id.act_pw_rv_img);
        Screens.rows(photos, 1);
        Screens.allowPhotos();
        photos.getChildAt(0).findViewById(R.id.item_rv_wpi_iv).performClick();
        Screens.pick(write);
        // The picked photo adds a row, taking the list from one to two.
        Screens.rows(photos, 2);
        write.findViewById(R.id.act_pw_submit).performClick();
        assertTrue(write.isFinishing());
        // The register screen learns the written counts only when the write screen's result intent
        // is fed back to it with RESULT_OK under the launching intent; after that it shows 6 cans.
        shadowOf(register).receiveResult(w, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals("6罐", Screens.text(register, R.id.act_pr_tv_tan));

        register.findViewById(R.id.act_pr_bt_calculator).performClick();
        PosCalculateActivity calculator = Screens.open(PosCalculateActivity.class, Screens.next(register, PosCalculateActivity.class));
        // The calculator places its tree RecyclerView as the first child of the container.
        RecyclerView tree = (RecyclerView) calculator.<android.view.ViewGroup>findViewById(R.id.container).getChildAt(0);
        Screens.rows(tree, 3);
        assertEquals("6罐", Screens.text(tree.getChildAt(0), R.id.count));
        tree.getChildAt(0).performClick();
        // Clicking the first node expands the tree from 3 to 5 rows, and the second row is the
        // shop.
        Screens.rows(tree, 5);
        assertEquals("阳光便利店", Screens.text(tree.getChildAt(1), R.id.item_rv_second_tv_name));

        Screens.type(register, R.id.act_pr_et_amount, "1368");
        register.findViewById(R.id.act_pr_bt_submit).performClick();
        Screens.answer(true);
        // The table holds two reports once the new one arrives, and the new report is the one at
        // index 1.
        TestSupport.waitUntil(() -> server.table("pos_reports").size() == 2);
        JsonObject report = server.table("pos_reports").get(1).getAsJsonObject();
        assertEquals(month, report.get("month").getAsString());
        assertEquals(6, report.getAsJsonObject("shops").getAsJsonObject("101").getAsJsonObject("goods").get("1").getAsInt());
        // After the 6 reported cans, the stock of goods 1 reads 42.
        assertEquals(42, server.find("pos_goods", "goods_id", "1").get("store").getAsInt());
        RecyclerView result = (RecyclerView) Screens.dialogWith(R.id.rv).findViewById(R.id.rv);
        Screens.rows(result, 1);
        assertEquals("12元", Screens.text(result.getChildAt(0), R.id.item_rv_pr_tv_jin));
    }

    @Test
    public void historyListsReportedMonthsAndOpensTheirDetail() {
        PosRecordActivity record = Screens.open(PosRecordActivity.class, null);
        RecyclerView list = record.findViewById(R.id.act_pr_rv);
        android.view.View row = Screens.row(list, R.id.item_rv_sales_tv_time, "2026-10");
        assertEquals("30", Screens.text(row, R.id.item_rv_sales_tv_count));
        row.findViewById(R.id.item_rv_sales_rl).performClick();
        Intent d = Screens.next(record, PosDetailActivity.class);
        assertEquals("2026-10", d.getStringExtra("month"));
        PosDetailActivity detail = Screens.open(PosDetailActivity.class, d);
        TestSupport.waitUntil(() -> Screens.text(detail, R.id.item_rv_pd_tv_name).equals("阳光便利店"));
        assertEquals("总店", Screens.text(detail, R.id.item_rv_pd_tv_type));
        // The detail for that month lists two goods rows for the shop.
        Screens.rows(detail.findViewById(R.id.item_rv_pd_rv), 2);
    }

    @Test
    public void serverTakesOneReportAMonthWithinStock() {
        HashMap<String, String> map = new HashMap<>();
        map.put("amount", "500");
        map.put("month", month);
        map.put("pictures", "{\"101\":\"/uploads/a.jpg\"}");
        // pos_num maps shop id to goods id to count, and pictures maps shop id to a photo path,
        // both sent as JSON strings.
        map.put("pos_num", "{\"101\":{\"3\":25}}");
        // 25 cans of goods 3 exceed its stock while 24 are accepted, and the last check finds its
        // stock at 0 after that single accepted report.
        assertEquals("爱他美1段 800g库存不足", upload(map).getMsg());
        map.put("pos_num", "{\"101\":{\"3\":24}}");
        Result<ArrayList<PosResult>> ok = upload(map);
        assertTrue(ok.isSuccess());
        assertEquals("该商品不参与销量返利", ok.getData().get(0).getReason());
        // A second report for the same month is refused.
        assertFalse(upload(map).isSuccess());
        map.put("month", "2020-01");
        // An old month is past its reporting deadline, whatever the counts.
        assertEquals("已超过该月的提报期限", upload(map).getMsg());
        assertEquals(0, server.find("pos_goods", "goods_id", "3").get("store").getAsInt());
    }

    /**
     * blockingFirst waits for the call's first response, so each upload has finished before the
     * next line runs.
     */
    private static Result<ArrayList<PosResult>> upload(HashMap<String, String> map) {
        return HttpManager.getRetrofitInterface().postUploadPos(map).blockingFirst();
    }
}
