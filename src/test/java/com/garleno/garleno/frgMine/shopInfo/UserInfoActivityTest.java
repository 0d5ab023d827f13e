/*
 * Covers the settings screen's flows under Robolectric against a fresh stub server per test, each
 * test logging in before driving UserInfoActivity or a screen it starts. setUp keeps account 101's
 * JsonObject so tests can seed it, as with the KA logo, or read back what the server wrote:
 * password hash, phone, company. Screens are chained by clicking a row, taking the started Intent
 * with next, and building the next activity from it. Replies that arrive asynchronously are
 * awaited with waitUntil on a toast, a view, or the activity finishing.
 */
package com.garleno.garleno.frgMine.shopInfo;

import static com.garleno.garleno.register.RegisterTest.next;
import static com.garleno.garleno.register.RegisterTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.CompanySelectActivity;
import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.utils.SecretUtils;
import com.garleno.garleno.utils.SharePreUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings screen's jobs: password, login phone (KA), company, log out, invoice data, help. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private StubServer server;
    private JsonObject shop;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Edits to this row before TestSupport.login, as the KA test makes, are what the app sees;
        // after an action the same object shows what the server stored.
        shop = server.find("accounts", "id", "101");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Mine → settings icon: UserInfoActivity with the head image. */
    private UserInfoActivity open() {
        // Built anew on each call, so a second open reflects server changes made by earlier
        // screens, as the company test relies on.
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("data", "")).setup().get();
    }

    @Test
    public void passwordIsChangedAndTheSessionEnds() {
        // The token is kept to check at the end that the password change revokes it on the server.
        String token = TestSupport.login(TestSupport.SHOP).getToken();
        UserInfoActivity info = open();
        info.findViewById(R.id.act_ui_rl_psd).performClick();
        ModifyPsdActivity modify = Robolectric.buildActivity(ModifyPsdActivity.class, next(info)).setup().get();
        type(modify, R.id.oldPsd, "wrong");
        type(modify, R.id.newPsd, "abcdef");
        // Mismatched new passwords are refused at once by a toast, asserted without waiting.
        type(modify, R.id.newPsd2, "abcdeg");
        modify.findViewById(R.id.submit).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.newPsd2, "abcdef");
        modify.findViewById(R.id.submit).performClick();
        // A wrong old password is only known after the server replies, hence the wait.
        TestSupport.waitUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.oldPsd, TestSupport.PASSWORD);
        modify.findViewById(R.id.submit).performClick();
        // Success opens LoginActivity and clears the local login. It removes the session token,
        // and the stored password is the MD5 digest from SecretUtils.
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreUtils.isLogin(modify));
        assertEquals(SecretUtils.byMD5Code("abcdef"), shop.get("password").getAsString());
        assertFalse(server.tokens.containsKey(token));
    }

    @Test
    public void passwordsTravelInTheFormBodyNotTheAddress() {
        TestSupport.login(TestSupport.SHOP);
        String[] sent = new String[2];
        // The handler records the content type and the new_pwd field, then fails the call; the
        // test needs only what was sent.
        server.on("/rest/user-retailer/edit-pwd", r -> {
            sent[0] = r.headers.get("content-type");
            sent[1] = r.get("new_pwd");
            throw new StubServer.Fail(0, "旧密码错误");
        });
        // Built without an Intent, since this test does not go through the settings screen.
        ModifyPsdActivity modify = Robolectric.buildActivity(ModifyPsdActivity.class).setup().get();
        type(modify, R.id.oldPsd, "wrong");
        type(modify, R.id.newPsd, "abcdef");
        type(modify, R.id.newPsd2, "abcdef");
        modify.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcdef", sent[1]);
        assertEquals("application/x-www-form-urlencoded", sent[0]);
    }

    @Test
    public void kaStaffChangesTheLoginPhoneInTwoVerifiedSteps() {
        // Setting store_logo to KA before login is what makes the change-account row visible.
        shop.addProperty("store_logo", "KA");
        TestSupport.login(TestSupport.SHOP);
        UserInfoActivity info = open();
        assertEquals(View.VISIBLE, info.findViewById(R.id.act_ui_rl_account).getVisibility());
        info.findViewById(R.id.act_ui_rl_account).performClick();
        CheckAccountActivity check = Robolectric.buildActivity(CheckAccountActivity.class, next(info)).setup().get();
        // The first step is prefilled with the current login phone; its code is stored under the
        // account-change-1 key, the second step's under account-change-2 with the new number.
        assertEquals(TestSupport.SHOP, check.<EditText>findViewById(R.id.act_ca_et_phone).getText().toString());
        check.findViewById(R.id.act_ca_tv_code).performClick();
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("account-change-1:" + TestSupport.SHOP));
        type(check, R.id.act_ca_et_code, server.smsCodes.get("account-change-1:" + TestSupport.SHOP));
        check.findViewById(R.id.act_ca_tv_send).performClick();

        CheckAccountSetActivity set = Robolectric.buildActivity(CheckAccountSetActivity.class, next(check)).setup().get();
        // Ten digits fail the local phone check, and sending without a code is refused next; both
        // toasts are asserted without waiting.
        type(set, R.id.act_cas_et_phone, "1390000008");
        set.findViewById(R.id.act_cas_tv_code).performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        type(set, R.id.act_cas_et_phone, "13900000008");
        set.findViewById(R.id.act_cas_tv_send).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.act_cas_tv_code).performClick();
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("account-change-2:13900000008"));
        type(set, R.id.act_cas_et_code, server.smsCodes.get("account-change-2:13900000008"));
        set.findViewById(R.id.act_cas_tv_send).performClick();
        // Completing the change returns to login, stores the new phone on the account and leaves
        // the server with no tokens at all.
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
        assertEquals("13900000008", shop.get("phone").getAsString());
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void singleStoreSwitchesToACompany() {
        TestSupport.login(TestSupport.SHOP);
        UserInfoActivity info = open();
        info.findViewById(R.id.act_ui_rl_change).performClick();
        // The company picker is told it came from settings through the isFromSetting extra.
        Intent select = next(info);
        assertTrue(select.getBooleanExtra("isFromSetting", false));
        CompanySelectActivity company = Robolectric.buildActivity(CompanySelectActivity.class, select).setup().get();
        company.findViewById(R.id.act_cs_tv).performClick();
        // Confirming with no row selected is refused.
        assertEquals("请选择一项", ShadowToast.getTextOfLatestToast());
        ((View) row(company.findViewById(R.id.act_cs_rv), R.id.item_rv_company_tv_name, "华东连锁集团").getParent()).performClick();
        // Confirming the chosen group finishes the picker, after which the account's company_id is
        // 1.
        company.findViewById(R.id.act_cs_tv).performClick();
        TestSupport.waitUntil(company::isFinishing);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", shop.get("company_id").getAsString());
        // A newly opened settings screen hides the switch row once the account belongs to a
        // company; the wait covers the reload.
        UserInfoActivity again = open();
        TestSupport.waitUntil(() -> again.findViewById(R.id.act_ui_rl_change).getVisibility() == View.GONE);
    }

    @Test
    public void logOutReturnsToLogin() {
        TestSupport.login(TestSupport.SHOP);
        UserInfoActivity info = open();
        info.findViewById(R.id.act_ui_bt_exit).performClick();
        Intent next = next(info);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so back from login does not return to
        // settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SharePreUtils.isLogin(info));
    }

    @Test
    public void invoiceDataIsLoadedCheckedAndSaved() {
        TestSupport.login(TestSupport.SHOP);
        UserInfoActivity info = open();
        info.findViewById(R.id.act_ui_rl_ticket).performClick();
        SpecialTicketActivity ticket = Robolectric.buildActivity(SpecialTicketActivity.class, next(info)).setup().get();
        TestSupport.waitUntil(() -> "杭州阳光商贸有限公司".equals(ticket.<EditText>findViewById(R.id.et_name).getText().toString()));
        // Clearing the tax number after the data has loaded checks that an empty one is refused.
        type(ticket, R.id.et_code, "");
        ticket.findViewById(R.id.act_st_bt).performClick();
        assertEquals("请输入税号", ShadowToast.getTextOfLatestToast());
        type(ticket, R.id.et_code, "91330106MA2A000199");
        ticket.findViewById(R.id.act_st_bt).performClick();
        TestSupport.waitUntil(ticket::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The invoice row for retailer 101 holds the new tax number once the screen has finished.
        assertEquals("91330106MA2A000199", server.find("invoices", "retailer_id", "101").get("tax_num").getAsString());
    }

    @Test
    public void helpArticlesOpenTheirContent() {
        TestSupport.login(TestSupport.SHOP);
        UserInfoActivity info = open();
        info.findViewById(R.id.act_ui_rl_help).performClick();
        HelpExplainActivity help = Robolectric.buildActivity(HelpExplainActivity.class, next(info)).setup().get();
        // Articles are found by their title text and clicked through the title's parent view.
        RecyclerView list = help.findViewById(R.id.act_he_rv);
        ((View) row(list, R.id.item_rv_help_tv, "发票说明（整理中）").getParent()).performClick();
        assertEquals("没有内容", ShadowToast.getTextOfLatestToast());
        ((View) row(list, R.id.item_rv_help_tv, "如何修改登录密码").getParent()).performClick();
        // An article with content opens WebViewActivity carrying its text in the content extra.
        Intent page = next(help);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("content").contains("修改密码"));
    }

    /**
     * Replaces the field's whole text; an empty string clears it.
     */
    private static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }
}
