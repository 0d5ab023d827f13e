/*
 * Walks the business tab's screens against a new stub server with the seeded shop logged in, using
 * the static helpers from Screens. Each test clicks through a screen and then checks both what it
 * shows and what the server recorded, such as news reads, visit scores, logistics reads and chat
 * messages. For the failure cases, a server path is routed to a StubServer.Fail, and the test
 * expects the screen's toast to match the message given.
 */
package com.garleno.garleno.frgBusiness;

import static com.garleno.garleno.frgMine.Screens.dialogWith;
import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.frgMine.joinActivity.ActivityTimeLimitActivity;
import com.garleno.garleno.frgMine.order.OrderDetailActivity;
import com.garleno.garleno.frgMine.order.OrderLogisticsActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The business tab's screens: company news, sales-rep visits and their score, logistics, the smart assistant, bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class BusinessScreensTest {
    private StubServer server;

    /**
     * The login must follow startServer, because TestSupport.login calls postLogin through
     * HttpManager, and startServer is what points HttpManager at the new server.
     */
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
    public void companyNewsOpenAndAreMarkedRead() {
        // The id extra picks the news module; module 1 is expected to hold one group, and that
        // group holds one nested item.
        BusinessNewsHeadActivity news = open(BusinessNewsHeadActivity.class, new Intent().putExtra("id", "1"));
        RecyclerView list = news.findViewById(R.id.act_bnh_rv);
        rows(list, 1);
        View group = row(list, R.id.item_rv_bnh_tv_first, "夏季新品上市");
        rows(group.findViewById(R.id.item_rv_bnh_rv), 1);
        // Tapping the group's background opens its page in WebViewActivity with the news URL in
        // data. The read is logged in the background, so the test polls business_news_reads for
        // group 51 instead of checking at once.
        group.findViewById(R.id.item_rv_bnh_iv_bg).performClick();
        assertEquals("https://h5.example/news/511", next(news, WebViewActivity.class).getStringExtra("data"));
        TestSupport.waitUntil(() -> server.find("business_news_reads", "group_id", "51") != null);
    }

    @Test
    public void aModuleWithoutNewsKeepsNothingOfTheRowItReuses() {
        // Adds a third module that has no news, so the business list shows three rows and the last
        // of them is empty.
        server.table("business_modules").add(StubServer.GSON.fromJson(
                "{\"module_id\": \"3\", \"module_name\": \"区域公告\", \"module_icon_url\": \"\", \"is_activity\": \"0\"}", JsonObject.class));
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.act_main_iv_bus).performClick();
        RecyclerView modules = main.findViewById(R.id.frg_bus_rv);
        rows(modules, 3);
        // The adapter is driven by hand through one holder, so the same view is bound first to a
        // module with news and then to the empty one. The checks show that rebinding clears the
        // text, the click listener and the nested adapter left from the first bind.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) modules.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(modules, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("夏季新品上市", text(holder.itemView, R.id.item_rv_bn_tv_first));
        adapter.bindViewHolder(holder, 2);
        assertEquals("", text(holder.itemView, R.id.item_rv_bn_tv_first));
        assertFalse(holder.itemView.findViewById(R.id.item_rv_bn_iv_bg).hasOnClickListeners());
        assertNull(holder.itemView.<RecyclerView>findViewById(R.id.item_rv_bn_rv).getAdapter());
    }

    @Test
    public void aRefusedNewsPageShowsTheServersReason() {
        // on replaces the handler for that path, and throwing Fail makes the server refuse the
        // call with the given message, which the screen is expected to toast unchanged.
        server.on("/rest/business-account/business-account-news-list", r -> { throw new StubServer.Fail(0, "栏目已下线"); });
        open(BusinessNewsHeadActivity.class, new Intent().putExtra("id", "1"));
        toast("栏目已下线");
        server.on("/rest/business-account/activity-list", r -> { throw new StubServer.Fail(0, "拜访记录暂不可查"); });
        open(BusinessNewsSalesActivity.class, new Intent().putExtra("id", "2"));
        toast("拜访记录暂不可查");
    }

    @Test
    public void aSalesVisitIsScoredOnce() {
        BusinessNewsSalesActivity visits = open(BusinessNewsSalesActivity.class, new Intent().putExtra("id", "2"));
        RecyclerView list = visits.findViewById(R.id.act_bns_rv);
        rows(list, 2);
        // Rows are found by visit time; the scored visit shows its rating label, while the other
        // visit offers the score link.
        assertEquals("满意", text(row(list, R.id.item_rv_bns_tv_v_time, "2024-05-20"), R.id.item_rv_bns_tv_sta));
        row(list, R.id.item_rv_bns_tv_detail, "去评价").findViewById(R.id.item_rv_bns_tv_detail).performClick();
        // The Intent the visits screen started is reused to open the score screen itself, so the
        // screen receives the same extras.
        BusinessScoreActivity score = open(BusinessScoreActivity.class, next(visits, BusinessScoreActivity.class));
        // The test waits for the post button to show, which happens once the visit has loaded. Its
        // first tap, with no star picked, must be refused.
        TestSupport.waitUntil(() -> score.findViewById(R.id.act_bs_tv_post).getVisibility() == View.VISIBLE);
        assertEquals("张伟", text(score, R.id.act_bs_tv_name));
        score.findViewById(R.id.act_bs_tv_post).performClick();
        toast("请选择评分");
        // The fourth star shows the same label as the already scored visit, and it is saved on the
        // server as stars 4.
        score.findViewById(R.id.act_bs_iv4).performClick();
        assertEquals("满意", text(score, R.id.act_bs_tv_str));
        type(score, R.id.act_bs_et, "陈列建议很实用");
        score.findViewById(R.id.act_bs_tv_post).performClick();
        toast("评价成功");
        assertTrue(score.isFinishing());
        JsonObject saved = server.find("sales_visit_scores", "activity_id", "601");
        assertEquals("4", saved.get("stars").getAsString());

        // Reopening visit 601 after scoring shows the saved comment read-only, with no post button
        // and a disabled field, so a visit can be scored only once.
        BusinessScoreActivity again = open(BusinessScoreActivity.class, new Intent().putExtra("id", "601"));
        TestSupport.waitUntil(() -> text(again, R.id.act_bs_et).equals("陈列建议很实用"));
        assertEquals(View.GONE, again.findViewById(R.id.act_bs_tv_post).getVisibility());
        assertFalse(again.findViewById(R.id.act_bs_et).isEnabled());
    }

    @Test
    public void shippedOrdersAreListedAndTheirRouteOpened() {
        BusinessLogisticActivity logistics = open(BusinessLogisticActivity.class, null);
        RecyclerView list = logistics.findViewById(R.id.act_msg_rv);
        rows(list, 2);
        View order = row(list, R.id.item_rv_bl_tv_id, "GL20240510601");
        // This order's hint view is visible, and tapping the order starts OrderLogisticsActivity
        // with its tracking code in the code extra.
        assertEquals(View.VISIBLE, order.findViewById(R.id.item_rv_bl_v_hint).getVisibility());
        assertEquals("杭州西湖区文三路营业点派件中", text(order, R.id.item_rv_bl_tv_desc));
        order.performClick();
        Intent route = next(logistics, OrderLogisticsActivity.class);
        assertEquals("SF1234567890", route.getStringExtra("code"));
        assertEquals(2, server.table("logistics_reads").size());
    }

    @Test
    public void theAssistantAnswersAndLinksToOtherScreens() {
        BusinessHelpActivity help = open(BusinessHelpActivity.class, null);
        // The assistant's links are filled in from the server, so the first link's title is
        // awaited before anything is tapped.
        TestSupport.waitUntil(() -> text(help, R.id.act_bh_tv1).equals("易会员"));
        help.findViewById(R.id.act_bh_ll1).performClick();
        assertEquals("易会员", next(help, WebViewActivity.class).getStringExtra("title"));
        help.findViewById(R.id.act_bh_ll2).performClick();
        next(help, ActivityTimeLimitActivity.class);

        RecyclerView chat = help.findViewById(R.id.act_bh_rv);
        rows(chat, 2);
        // Sending while the field is empty gives only a toast.
        help.findViewById(R.id.act_bh_tv_send).performClick();
        assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(help, R.id.act_bh_et, "多久能发货");
        help.findViewById(R.id.act_bh_tv_send).performClick();
        // A sent question adds the user's text as a right-hand row and the server's answer as a
        // left-hand row, after which business_chats holds two rows.
        row(chat, R.id.item_rv_bh_tv_left, "1-3个工作日内发货");
        assertEquals("多久能发货", text(row(chat, R.id.item_rv_bh_tv_right, "多久能发货"), R.id.item_rv_bh_tv_right));
        assertEquals(2, server.table("business_chats").size());
    }

    @Test
    public void aMonthsPurchasesAndRebatesAreBookedByBrand() {
        BusinessBookKeepActivity book = open(BusinessBookKeepActivity.class, null);
        // The view with id el becomes visible once the ledger has loaded, and the month picker is
        // used only after that.
        TestSupport.waitUntil(() -> book.findViewById(R.id.el).getVisibility() == View.VISIBLE);
        book.findViewById(R.id.act_bbk_tv_time).performClick();
        Dialog picker = dialogWith(R.id.dia_np_np_2);
        NumberPicker year = picker.findViewById(R.id.dia_np_np_1), month = picker.findViewById(R.id.dia_np_np_2);
        // The pickers' change listeners are called directly with the new values, as if the wheels
        // had turned. 2024 and 5 then show as 2024年05月, with the month padded to two digits.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 2024);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, month.getValue(), 5);
        picker.findViewById(R.id.dia_np_tv_accept).performClick();
        assertEquals("2024年05月", text(book, R.id.act_bbk_tv_time));
        // The month's totals are fetched again after the pick, so the test waits for the text
        // instead of reading it at once.
        TestSupport.waitUntil(() -> text(book, R.id.act_bbk_tv_nyn).equals("2376.0元"));
        RecyclerView list = book.findViewById(R.id.act_bbk_rv);
        rows(list, 4);
        // An order row opens OrderDetailActivity with its order number in data. A rebate row opens
        // the ledger detail screen, whose type and signed amount load afterwards.
        row(list, R.id.item_rv_bbk_tv_code, "订单：GL20240510601").performClick();
        Intent order = next(book, OrderDetailActivity.class);
        assertEquals("GL20240510601", order.getStringExtra("data"));
        row(list, R.id.item_rv_bbk_tv_code, "2024年4月销售返利").performClick();
        BusinessBookKeepDetailActivity detail = open(BusinessBookKeepDetailActivity.class, next(book, BusinessBookKeepDetailActivity.class));
        TestSupport.waitUntil(() -> text(detail, R.id.act_bkd_tv_type).equals("销售返利"));
        assertEquals("+300.00", text(detail, R.id.act_bkd_tv_amount));
    }
}
