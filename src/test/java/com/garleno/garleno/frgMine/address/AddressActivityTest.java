/*
 * Exercises the address screens against a stub server, logging in per test as either shop
 * 13800000002, whose list starts empty, or TestSupport.SHOP. Adding goes from the list to the
 * apply form, through four taps in the region pop-up, and on to save. The server row is then
 * checked, and the form's result is handed back to the list by hand. Other tests move the default
 * between two addresses, delete and edit one, show the wrong-phone and no-approved-address
 * messages, and answer the main screen's dialog that keeps one of two addresses. secondAddress
 * adds address 502 before any screen opens, so every list loads both.
 */
package com.garleno.garleno.frgMine.address;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static com.garleno.garleno.frgMine.Screens.toast;
import static com.garleno.garleno.frgMine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Delivery addresses: add one through the region picker, make one default, edit, delete; Main's "keep one" dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No login here: each test logs in as the shop it needs.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aShopWithoutAddressAddsOneForReview() {
        TestSupport.login("13800000002");
        AddressActivity list = open(AddressActivity.class, null);
        // The empty layout shows once the list's answer comes back with no addresses.
        TestSupport.waitUntil(() -> list.findViewById(R.id.el).getVisibility() == View.VISIBLE);
        assertEquals("新增", text(list, R.id.ab_tv_right));
        list.findViewById(R.id.ab_ll_right).performClick();
        Intent add = next(list, AddressApplyActivity.class);

        AddressApplyActivity apply = open(AddressApplyActivity.class, add);
        type(apply, R.id.act_new_add_et_name, "李强");
        type(apply, R.id.act_new_add_et_phone, "13800000002");
        type(apply, R.id.act_new_add_et_address, "文二路8号");
        apply.findViewById(R.id.act_new_add_tv_address).performClick();
        // The region picker is a PopupWindow, not a dialog, so its list is reached through the
        // application shadow's latest pop-up; Screens.row lays it out at 1080 px because pop-up
        // lists are not laid out in tests.
        RecyclerView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_add_rv);
        // Each tap loads the next level, and row() waits for the next name to appear, so province,
        // city, district and street are tapped strictly in order.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区", "文新街道"}) row(regions, R.id.item_rv_ac_tv, name).performClick();
        TestSupport.waitUntil(() -> text(apply, R.id.act_new_add_tv_address).equals("浙江省 杭州市 西湖区 文新街道"));
        apply.findViewById(R.id.ab_ll_right).performClick();
        // Saving starts the result screen and finishes the form; both are checked before the
        // server row is read.
        next(apply, AddressResultActivity.class);
        assertTrue(apply.isFinishing());

        // The new row is found by its owner; status 0 is what the list later shows as under
        // review, and the town code and name come from the last region tapped.
        JsonObject saved = server.find("addresses", "retailer_id", "102");
        assertEquals("0", saved.get("status").getAsString());
        assertEquals("330106001", saved.get("town").getAsString());
        assertEquals("文新街道", saved.get("town_name").getAsString());
        // Robolectric does not deliver results by itself: the form's result code goes to the list
        // under the original request, after which the new row appears.
        shadowOf(list).receiveResult(add, shadowOf(apply).getResultCode(), null);
        View r = row(list.findViewById(R.id.act_add_rv), R.id.item_rv_add_tv_add, "文二路8号");
        assertEquals("审核中，暂不可用", text(r, R.id.item_rv_add_tv_status));
    }

    @Test
    public void setDefaultEditAndDelete() {
        TestSupport.login(TestSupport.SHOP);
        // A second address is needed so that switching the default and deleting have something to
        // act on.
        secondAddress();
        AddressActivity list = open(AddressActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.act_add_rv);
        rows(rv, 2);
        row(rv, R.id.item_rv_add_tv_add, "文三路200号").findViewById(R.id.item_rv_add_tv_default).performClick();
        // The default moves on the server: 502 becomes 1 and 501 is cleared.
        TestSupport.waitUntil(() -> "1".equals(server.find("addresses", "id", "502").get("is_default").getAsString()));
        assertEquals("0", server.find("addresses", "id", "501").get("is_default").getAsString());
        // The default row moves to the top, so index 1 is then address 501, the one deleted next.
        TestSupport.waitUntil(() -> text(rv.getChildAt(0), R.id.item_rv_add_tv_add).contains("文三路200号"));

        rv.getChildAt(1).findViewById(R.id.item_rv_add_tv_delete).performClick();
        // Confirms the delete with the alert dialog's blue button.
        Screens.answer(true);
        rows(rv, 1);
        // server.find returns null once no row matches.
        assertNull(server.find("addresses", "id", "501"));

        // The one row left is 502, which is edited next.
        rv.getChildAt(0).findViewById(R.id.item_rv_add_tv_modify).performClick();
        AddressApplyActivity edit = open(AddressApplyActivity.class, next(list, AddressApplyActivity.class));
        assertEquals("文三路200号", text(edit, R.id.act_new_add_et_address));
        type(edit, R.id.act_new_add_et_address, "文三路202号");
        edit.findViewById(R.id.ab_ll_right).performClick();
        next(edit, AddressResultActivity.class);
        JsonObject changed = server.find("addresses", "id", "502");
        assertEquals("文三路202号", changed.get("address").getAsString());
        // An edit sends the address back to status 0, the same as a new one.
        assertEquals("0", changed.get("status").getAsString());
    }

    @Test
    public void wrongPhoneAndNoApprovedAddressAreShown() {
        TestSupport.login("13800000002");
        AddressApplyActivity apply = open(AddressApplyActivity.class, null);
        type(apply, R.id.act_new_add_et_name, "李强");
        // A seven-digit phone is refused by a toast before any save.
        type(apply, R.id.act_new_add_et_phone, "1380000");
        apply.findViewById(R.id.ab_ll_right).performClick();
        toast("请正确输入收货人手机号");

        // With GET_ADDRESS_FLAG the list opens in pick mode; this shop has no approved address, so
        // only the empty text shows.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("flag", AddressActivity.GET_ADDRESS_FLAG);
        AddressActivity picker = open(AddressActivity.class, pick);
        TestSupport.waitUntil(() -> text(picker, R.id.l_empty_tv).equals("您尚未有审核通过的地址请联系服务商审核"));
        // Still one row, the other shop's: neither the refused form nor the pick-mode list wrote
        // anything.
        assertTrue(server.table("addresses").size() == 1);
    }

    @Test
    public void mainAsksToKeepOneAddress() {
        TestSupport.login(TestSupport.SHOP);
        secondAddress();
        // MainActivity is built directly, and its address dialog is found by the id of the list
        // inside it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog keep = Screens.dialogWith(R.id.dia_ad_rv);
        // Confirming with nothing picked only toasts and leaves the dialog open.
        keep.findViewById(R.id.dia_ad_tv).performClick();
        toast("请选择一个地址");
        row(keep.findViewById(R.id.dia_ad_rv), R.id.item_rv_ad_tv_add, "文三路200号").performClick();
        keep.findViewById(R.id.dia_ad_tv).performClick();
        // Keeping 502 deletes 501 on the server, leaving shop 101 one address; the dialog then
        // closes without finishing Main.
        TestSupport.waitUntil(() -> server.find("addresses", "id", "501") == null);
        assertEquals("502", server.find("addresses", "retailer_id", "101").get("id").getAsString());
        assertTrue(!keep.isShowing() && !main.isFinishing());
    }

    /** A second approved address of shop 101, as the service provider left it. */
    private void secondAddress() {
        // deepCopy leaves 501 as it is; the copy keeps its owner and status but gets its own id,
        // street and a non-default flag.
        JsonObject a = server.find("addresses", "id", "501").deepCopy();
        a.addProperty("id", "502");
        a.addProperty("address", "文三路200号");
        a.addProperty("is_default", "0");
        // Added straight to the server table, so screens opened afterwards see two addresses.
        server.table("addresses").add(a);
    }
}
