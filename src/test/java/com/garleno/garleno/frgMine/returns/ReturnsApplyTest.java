/*
 * Walks a return request from order number to submitted request against the StubServer. Before
 * login, setUp adds a received order with status 4 and six each of goods 1 at 198.00 and goods 2
 * at 188.00. upToTheForm types that order number, sees the goods list refuse an empty choice,
 * picks 诺优能2段 and opens the form. The first test also covers an empty order number and an order
 * not yet signed for, then fills quantity, remark and one photo and reads the stored request. The
 * second asks for more than was bought and expects a refusal with nothing stored.
 */
package com.garleno.garleno.frgMine.returns;

import static com.garleno.garleno.frgMine.Screens.allowPhotos;
import static com.garleno.garleno.frgMine.Screens.answer;
import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.pick;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U1: apply to return goods of a received order (order number → goods → quantities and proof → done). */
@RunWith(RobolectricTestRunner.class)
public class ReturnsApplyTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // a received order, as the order jobs leave it
        server.table("orders").add(JsonParser.parseString("{\"order_id\":\"901\",\"order_code\":\"GL20261201901\",\"retailer_id\":\"101\",\"status\":4,"
                + "\"lines\":[{\"goods_id\":\"1\",\"num\":6,\"price\":\"198.00\"},{\"goods_id\":\"2\",\"num\":6,\"price\":\"188.00\"}],"
                + "\"pay_amount\":\"2316.00\",\"order_time\":\"2026-12-01 09:00:00\",\"deliver_time\":\"2026-12-02 09:00:00\",\"logistics_code\":\"\"}"));
        TestSupport.login(TestSupport.SHOP);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the form already opened for the chosen goods; each step opens the next screen with
     * the intent its predecessor launched.
     */
    private ReturnsApplyMsgActivity upToTheForm() {
        ReturnsApplyActivity apply = open(ReturnsApplyActivity.class, null);
        type(apply, R.id.act_rpa_et, "GL20261201901");
        apply.findViewById(R.id.act_rpa_tv).performClick();
        ReturnsApplyListActivity goods = open(ReturnsApplyListActivity.class, next(apply, ReturnsApplyListActivity.class));
        RecyclerView list = goods.findViewById(R.id.act_rpla_rv);
        rows(list, 2);
        goods.findViewById(R.id.act_rpla_tv).performClick();
        // Submitting the goods list with nothing chosen only raises a toast.
        assertEquals("请选择要退货商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(list, R.id.item_rv_rpla_tv_name, "诺优能2段").performClick();
        goods.findViewById(R.id.act_rpla_tv).performClick();
        return open(ReturnsApplyMsgActivity.class, next(goods, ReturnsApplyMsgActivity.class));
    }

    @Test
    public void goodsOfAReceivedOrderAreAskedBack() throws Exception {
        ReturnsApplyActivity first = open(ReturnsApplyActivity.class, null);
        first.findViewById(R.id.act_rpa_tv).performClick();
        assertEquals("请输入订单号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // In the server's data this order is not yet signed for, so an alert explains that no
        // return is allowed yet, and answer(true) responds to it.
        type(first, R.id.act_rpa_et, "GL20240510601");
        first.findViewById(R.id.act_rpa_tv).performClick();
        assertEquals("该订单尚未完成签收，暂不能申请退货", text(dialogWith(R.id.dia_alert_tv_msg).findViewById(R.id.dia_alert_tv_msg), R.id.dia_alert_tv_msg));
        answer(true);

        ReturnsApplyMsgActivity form = upToTheForm();
        RecyclerView goods = form.findViewById(R.id.act_rpma_rv_list);
        // Only the chosen goods appear on the form.
        rows(goods, 1);
        goods.getChildAt(0).<EditText>findViewById(R.id.item_rv_rpma_et_return).setText("2");
        goods.getChildAt(0).<EditText>findViewById(R.id.item_rv_rpma_et_remark).setText("临期");
        form.findViewById(R.id.act_rpma_tv).performClick();
        // Quantity and remark alone are not enough; the form requires at least one proof photo.
        assertEquals("请上传凭证", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        allowPhotos();
        RecyclerView photos = form.findViewById(R.id.act_rpma_rv_iv);
        // The photo list starts with one slot; tapping it and picking a photo fills it.
        rows(photos, 1);
        photos.getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        pick(form);
        form.findViewById(R.id.act_rpma_tv).performClick();
        ReturnsApplySusActivity done = open(ReturnsApplySusActivity.class, next(form, ReturnsApplySusActivity.class));

        JsonObject asked = server.find("returns", "order_code", "GL20261201901");
        assertEquals("1", asked.get("status").getAsString());
        assertEquals("2", asked.get("total_back_num").getAsString());
        // 2 units at 188.00, the price on the order's goods 2 line, give 376.00.
        assertEquals("376.00", asked.get("total_back_amount").getAsString());
        assertEquals("临期", asked.getAsJsonArray("goods").get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(1, asked.getAsJsonArray("images").size());
        done.findViewById(R.id.act_rpsa_tv).performClick();
        // The done button on the success screen also finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void moreThanWasBoughtIsRefused() throws Exception {
        ReturnsApplyMsgActivity form = upToTheForm();
        RecyclerView goods = form.findViewById(R.id.act_rpma_rv_list);
        rows(goods, 1);
        // 7 exceeds the 6 units of this goods on the order.
        goods.getChildAt(0).<EditText>findViewById(R.id.item_rv_rpma_et_return).setText("7");
        allowPhotos();
        RecyclerView photos = form.findViewById(R.id.act_rpma_rv_iv);
        rows(photos, 1);
        photos.getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        pick(form);
        form.findViewById(R.id.act_rpma_tv).performClick();
        toast("诺优能2段 800g 最多可退6件");
        // A null result from find means no return was stored for the order.
        assertEquals(null, server.find("returns", "order_code", "GL20261201901"));
    }
}
