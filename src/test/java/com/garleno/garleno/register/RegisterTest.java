/*
 * Drives the shop registration screens under Robolectric against a server that setUp starts fresh
 * for each test and tearDown stops. Robolectric launches nothing itself, so each screen is built
 * from the intent the previous screen started. Inputs are typed straight into the fields, and
 * answers that arrive later are awaited with TestSupport.waitUntil. The main test goes from login
 * through the four steps and both contracts, then checks the stored records and logs in with the
 * new account. The other tests check refusals at single steps and the chain-company and
 * join-search branches.
 */
package com.garleno.garleno.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.CompanySelectActivity;
import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.model.RegisterInfo;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/** A new shop registers through the four register screens and then logs in; the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Must not be registered yet. The first step requests a register code for it, and the test
     * reads that code from server.smsCodes under "register:" plus this number.
     */
    private static final String PHONE = "13900000009";
    /**
     * Text of the business licence picture. Its company name and code match what step two types,
     * and the name is later looked for in the sales contract HTML.
     */
    private static final String LICENCE = "company_name=杭州青青商贸有限公司\nbusiness_code=91330106MA2A009001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Granted up front so no screen waits on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fixes the ANDROID_ID the app reads, so the stored profile can be checked for "device-9".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newShopRegistersAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link opens a dialog, and its single-shop option starts Register1.
        login.findViewById(R.id.act_log_tv_reg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_rt_tv_single).performClick();

        // next(login) takes the intent that the dialog choice started.
        Register1Activity r1 = Robolectric.buildActivity(Register1Activity.class, next(login)).setup().get();
        type(r1, R.id.editPhone, PHONE);
        r1.findViewById(R.id.sendCAPTCHA).performClick();
        // The code exists only once the server has handled the send request, so the test waits for
        // it to appear.
        TestSupport.waitUntil(() -> server.smsCodes.containsKey("register:" + PHONE));
        type(r1, R.id.editCAPTCHA, server.smsCodes.get("register:" + PHONE));
        type(r1, R.id.editPsd1, "abc123");
        type(r1, R.id.editPsd2, "abc123");
        type(r1, R.id.act_reg1_et_rec, "R001");
        r1.<CheckBox>findViewById(R.id.checkbox).setChecked(true);
        r1.findViewById(R.id.nextBtn).performClick();

        Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class, next(r1)).setup().get();
        assertEquals(PHONE, r2.<EditText>findViewById(R.id.et_shop_phone).getText().toString());
        type(r2, R.id.et_shop_name, "青青便利店");
        type(r2, R.id.et_shop_consignee, "赵青");
        type(r2, R.id.et_shop_add, "文一路9号");
        // The region popup shows one list per level, which is refilled after each tap. row() waits
        // for each name, so the four taps follow province, city, district and street in order.
        r2.findViewById(R.id.tv_shop_add).performClick();
        RecyclerView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_add_rv);
        for (String name : new String[]{"浙江省", "杭州市", "西湖区", "文新街道"}) ((View) row(regions, R.id.item_rv_ac_tv, name).getParent()).performClick();
        // The visible tv_shop_hn is taken as the sign that the address choice has been applied.
        TestSupport.waitUntil(() -> r2.findViewById(R.id.tv_shop_hn).getVisibility() == View.VISIBLE);
        assertEquals("浙江省 杭州市 西湖区 文新街道", r2.<TextView>findViewById(R.id.tv_shop_add).getText().toString());
        r2.findViewById(R.id.tv_shop_fw).performClick();
        // The distributor dialog's list is filled asynchronously, so the test waits for the dialog
        // before looking for the row.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_srd_rv) != null);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.dia_srd_rv), R.id.item_rv_srd_tv, "杭州西湖食品经销部").performClick();
        type(r2, R.id.et_com_name, "杭州青青商贸有限公司");
        type(r2, R.id.et_license_no, "91330106MA2A009001");
        // The tap starts the picker, and pick() answers it with the licence text and waits for the
        // upload toast.
        r2.findViewById(R.id.iv_license).performClick();
        pick(r2, LICENCE);
        r2.findViewById(R.id.iv_license_food).performClick();
        // This picture yields no food licence code, so a dialog asks for the code by hand. The
        // typed code is asserted later as food_license.code.
        pick(r2, "a food licence photo the stand-in cannot read");
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        codeDialog.<EditText>findViewById(R.id.dia_fcs_et).setText("JY13301060009001");
        codeDialog.findViewById(R.id.dia_fcs_bt_act).performClick();
        // The test waits for the dialog to close before the next picture, so that answer isn't
        // mixed with the next one.
        TestSupport.waitUntil(() -> !codeDialog.isShowing());
        r2.findViewById(R.id.iv_license_shop).performClick();
        pick(r2, "door photo");
        r2.findViewById(R.id.nextBtn).performClick();

        Register3Activity r3 = Robolectric.buildActivity(Register3Activity.class, next(r2)).setup().get();
        // Step three is skipped.
        r3.findViewById(R.id.bt_skip).performClick();
        Register4Activity r4 = Robolectric.buildActivity(Register4Activity.class, next(r3)).setup().get();
        // Submitting before the contracts are signed only shows a hint toast and starts nothing.
        r4.findViewById(R.id.act_r4_tv).performClick();
        assertEquals("请点击销售合同图片前往提交", ShadowToast.getTextOfLatestToast());
        String sale = signContract(r4, R.id.act_iv_sale);
        // The HTML is the failure message, so a mismatch shows the whole contract.
        assertTrue(sale, sale.contains("杭州西湖食品经销部") && sale.contains("杭州青青商贸有限公司"));
        signContract(r4, R.id.act_iv_con);
        r4.findViewById(R.id.act_r4_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(r4).getComponent().getClassName());

        // The stored records show what registration actually sent to the server.
        JsonObject shop = server.find("accounts", "phone", PHONE);
        assertEquals("青青便利店", shop.get("shop_name").getAsString());
        assertEquals("11", shop.get("agent_id").getAsString());
        JsonObject profile = server.find("shop_profiles", "retailer_id", shop.get("id").getAsString());
        assertEquals("JY13301060009001", profile.getAsJsonObject("food_license").get("code").getAsString());
        assertEquals("device-9", profile.get("device_id").getAsString());
        assertEquals("R001", profile.get("recommend_code").getAsString());
        assertNotNull(server.find("addresses", "retailer_id", shop.get("id").getAsString()));

        // A new LoginActivity instance signs in with the new password and must reach MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.act_login_et_phone_phone, PHONE);
        type(again, R.id.act_login_et_pass, "abc123");
        again.findViewById(R.id.act_log_tv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void firstStepChecksPasswordsAndTheServerChecksTheCode() {
        // Built straight with a "type" extra, skipping the login dialog.
        Register1Activity r1 = Robolectric.buildActivity(Register1Activity.class, new Intent().putExtra("type", "0")).setup().get();
        // TestSupport.SHOP is already registered, so the code request is refused with a toast.
        type(r1, R.id.editPhone, TestSupport.SHOP);
        r1.findViewById(R.id.sendCAPTCHA).performClick();
        TestSupport.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(r1, R.id.editPhone, PHONE);
        // No code was sent for PHONE, so this code can only fail on the server.
        type(r1, R.id.editCAPTCHA, "000000");
        type(r1, R.id.editPsd1, "abc123");
        type(r1, R.id.editPsd2, "abc124");
        type(r1, R.id.act_reg1_et_rec, "R001");
        r1.<CheckBox>findViewById(R.id.checkbox).setChecked(true);
        r1.findViewById(R.id.nextBtn).performClick();
        // The mismatch is caught on the screen before any request, so the toast is read without
        // waiting.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(r1, R.id.editPsd2, "abc123");
        r1.findViewById(R.id.nextBtn).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refused the code, no next screen was started.
        assertNull(shadowOf(r1).getNextStartedActivity());
    }

    @Test
    public void unreadableBusinessLicenceIsRefused() throws Exception {
        // An empty RegisterInfo is enough to open step two directly.
        Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class,
                new Intent().putExtra("registerInfo", new RegisterInfo())).setup().get();
        r2.findViewById(R.id.iv_license).performClick();
        // The picture holds no licence fields, so recognition fails.
        pick(r2, "a blurred picture");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("营业执照识别失败"));
        r2.findViewById(R.id.nextBtn).performClick();
        // Recognition filled nothing, so submit stops at the first required field.
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chainShopPicksItsCompanyAndJoiningShopFindsItsHeadOffice() {
        RegisterInfo info = new RegisterInfo();
        info.setType("6");
        CompanySelectActivity company = Robolectric.buildActivity(CompanySelectActivity.class,
                new Intent().putExtra("registerInfo", info)).setup().get();
        company.findViewById(R.id.act_cs_tv).performClick();
        // Confirming with nothing selected shows a toast, and next() isn't called because nothing
        // was started.
        assertEquals("请选择一项", ShadowToast.getTextOfLatestToast());
        ((View) row(company.findViewById(R.id.act_cs_rv), R.id.item_rv_company_tv_name, "联华超市集团").getParent()).performClick();
        company.findViewById(R.id.act_cs_tv).performClick();
        // The chosen company travels on inside the registerInfo extra.
        RegisterInfo chosen = next(company).getParcelableExtra("registerInfo");
        assertEquals("2", chosen.getCompanyId());

        Register2JoinSearchActivity search = Robolectric.buildActivity(Register2JoinSearchActivity.class,
                new Intent().putExtra("registerInfo", new RegisterInfo())).setup().get();
        search.findViewById(R.id.act_rjs_tv_post).performClick();
        // A search with every field empty is refused.
        assertEquals("请至少填写一项", ShadowToast.getTextOfLatestToast());
        type(search, R.id.act_rjs_et_code, "MDM000101");
        search.findViewById(R.id.act_rjs_tv_post).performClick();
        // The confirm screen is filled from the search answer for the typed code.
        Register2JoinConfirmActivity confirm = Robolectric.buildActivity(Register2JoinConfirmActivity.class, next(search)).setup().get();
        assertEquals("阳光便利店", confirm.<EditText>findViewById(R.id.act_rjc_et_name).getText().toString());
        confirm.findViewById(R.id.act_rjc_tv_post).performClick();
        RegisterInfo joined = next(confirm).getParcelableExtra("registerInfo");
        // The found shop's id becomes the parent id of the new registration.
        assertEquals("101", joined.getParent_id());
    }

    /** Opens a contract from Register4, agrees on the contract screen, and hands the result back. */
    private String signContract(Register4Activity r4, int image) {
        r4.findViewById(image).performClick();
        // Kept so the result can be delivered for this same intent later.
        Intent open = next(r4);
        RegisterContractActivity contract = Robolectric.buildActivity(RegisterContractActivity.class, open).setup().get();
        // The contract HTML arrives after a request, so the test waits until the WebView has been
        // loaded with it.
        TestSupport.waitUntil(() -> shadowOf(contract.<android.webkit.WebView>findViewById(R.id.act_rc_wv)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(contract.<android.webkit.WebView>findViewById(R.id.act_rc_wv)).getLastLoadDataWithBaseURL().data;
        contract.findViewById(R.id.bt).performClick();
        // Agreeing ends the contract screen with a result code.
        assertTrue(contract.isFinishing());
        // Hands r4 the contract's result code for the intent that opened it, as the system would
        // when the screen returns.
        shadowOf(r4).receiveResult(open, shadowOf(contract).getResultCode(), null);
        return html;
    }

    /** The picker's part: hands back one picture (a file with the given content) and waits for the upload answer. */
    public static void pick(Activity screen, String content) throws Exception {
        // The tap before this call must have started the picker, otherwise this waits for an
        // intent that never comes.
        Intent picker = next(screen);
        File file = File.createTempFile("pick", ".jpg");
        // The content goes into a temp .jpg, whose path becomes the picked picture's compress
        // path.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        // The toast count is taken before the result, so the wait below only ends on a toast the
        // upload answer caused.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        Thread.sleep(850); // PictureSelector ignores a second request within 800 ms
    }

    public static Intent next(Activity activity) {
        // peek doesn't consume the intent. The get below removes it, so each started intent is
        // returned once and a second call waits for a later start.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row text of a list, once the answer that fills it has arrived. */
    public static TextView row(RecyclerView list, int textId, String text) {
        // A one-element array lets the lambda store the match.
        TextView[] found = new TextView[1];
        TestSupport.waitUntil(() -> {
            // A RecyclerView has no child rows until measured and laid out. This is redone on each
            // poll because the adapter may have been filled since.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                // Only bound rows are searched, and if several match, the last one wins.
                if (t != null && text.equals(t.getText().toString())) found[0] = t;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }
}
