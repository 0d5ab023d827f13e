/*
 * Exercises the marketing expense form against a stub server that is fresh for each test. The
 * first test walks the form's checks in order (type, then amount, then voucher). It clicks submit
 * after each missing piece and checks the toast, picks a type from the popup list, attaches a
 * photo and answers the confirm dialog. It then checks the stored application and follows it into
 * the record list and the detail. The second test logs in as an account without the permission and
 * expects the warning toast and the visible no-permission view.
 */
package com.garleno.garleno.frgMine.cost;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Apply for a marketing expense of a type the shop may claim, with a voucher; the record and its detail. */
@RunWith(RobolectricTestRunner.class)
public class CostApplyActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applyAndReadTheRecord() throws Exception {
        TestSupport.login(TestSupport.SHOP);
        CostApplyActivity form = open(CostApplyActivity.class, null);
        // For this shop the no-permission view goes away once the check passes, and the form is
        // used only after that.
        TestSupport.waitUntil(() -> form.findViewById(R.id.noPermission).getVisibility() == View.GONE);
        form.findViewById(R.id.submit).performClick();
        toast("请选择申请类型");
        form.findViewById(R.id.actionType).performClick();
        // The type picker is a popup window. Its content view is the recycler view of types, which
        // is reached through Robolectric's latest popup window.
        RecyclerView types = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(types, R.id.item_rv_rp_tv, "促销费").performClick();
        assertEquals("促销费", text(form, R.id.actionType));
        form.findViewById(R.id.submit).performClick();
        toast("请输入申请金额");
        // The amount is typed as 300 and stored as 300.00, as the assertion on the saved record
        // below shows.
        type(form, R.id.predictMoney, "300");
        type(form, R.id.remark, "店庆促销");
        form.findViewById(R.id.submit).performClick();
        toast("请上传凭证");
        // The voucher is the last missing piece. After an image is picked for it, submit is
        // followed by answering the shown dialog with true.
        Screens.allowPhotos();
        form.findViewById(R.id.img1).performClick();
        Screens.pick(form);
        form.findViewById(R.id.submit).performClick();
        Screens.answer(true);

        // Status 0 in the stored row is what the first row of the record list shows as its
        // under-review label.
        JsonObject saved = server.find("cost_applications", "retailer_id", "101");
        assertEquals("300.00", saved.get("amount").getAsString());
        assertEquals("促销费", saved.get("type_name").getAsString());
        assertEquals("0", saved.get("status").getAsString());
        // A successful submit starts the record screen, and its intent is opened here to find the
        // new application.
        CostApplyRecordActivity records = open(CostApplyRecordActivity.class, next(form, CostApplyRecordActivity.class));
        RecyclerView rv = records.findViewById(R.id.act_car_rv);
        rows(rv, 1);
        assertEquals("审核中", text(rv.getChildAt(0), R.id.item_rv_cost_tv_status));
        // Clicking the row opens the detail, which shows the remark typed into the form.
        rv.getChildAt(0).performClick();
        CostApplyDetailActivity detail = open(CostApplyDetailActivity.class, next(records, CostApplyDetailActivity.class));
        assertEquals("店庆促销", text(detail, R.id.remark));
    }

    @Test
    public void aShopWithoutPermissionCannotApply() {
        TestSupport.login("13800000002");
        CostApplyActivity form = open(CostApplyActivity.class, null);
        toast("您暂无市场费用申请权限");
        assertEquals(View.VISIBLE, form.findViewById(R.id.noPermission).getVisibility());
    }
}
