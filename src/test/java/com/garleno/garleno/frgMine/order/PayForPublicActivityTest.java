/*
 * Covers paying an order by bank transfer or by loan and uploading the payment voucher, under
 * Robolectric against a new StubServer with TestSupport.SHOP logged in. Each test places a
 * pay-type 3 order through OrderActivityTest.placeOrder, opens a payment screen on it, follows its
 * upload button to PayForPublicCertificateActivity and submits one picked photo through
 * submitOneVoucher. The order row must then have status 14; the transfer test also checks the
 * stored voucher image against the server's uploads, and the loan test checks that pay type 13 was
 * recorded.
 */
package com.garleno.garleno.frgMine.order;

import static com.garleno.garleno.frgMine.order.OrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Pay an order by bank transfer and upload the receipt; the order goes to review. The same for a loan. */
@RunWith(RobolectricTestRunner.class)
public class PayForPublicActivityTest {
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
    public void receiptUploadPutsTheOrderUnderReview() throws Exception {
        JsonObject order = OrderActivityTest.placeOrder(server, "3", "0", "0.0", "0.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayForPublicActivity.class)
                .putExtra("order_id", order.get("order_id").getAsString())
                .putExtra("order_code", order.get("order_code").getAsString())
                .putExtra("amount", order.get("pay_amount").getAsString());
        PayForPublicActivity pay = Robolectric.buildActivity(PayForPublicActivity.class, intent).setup().get();
        // The bank account details load asynchronously; the bank name arriving ends the wait.
        TestSupport.waitUntil(() -> text(pay, R.id.act_dgfk_tv_bank_name).equals("中国工商银行杭州文三路支行"));
        // The amount shown is the one passed in from the order row's pay_amount.
        assertEquals("1164.24", text(pay, R.id.act_dgfk_tv_amount));
        pay.findViewById(R.id.act_dgfk_tv_img).performClick();
        Intent upload = shadowOf(pay).getNextStartedActivity();
        PayForPublicCertificateActivity cer = Robolectric.buildActivity(PayForPublicCertificateActivity.class, upload).setup().get();

        cer.findViewById(R.id.act_dgdkpz_tv).performClick();
        // Submitting before any image is chosen is refused with this toast.
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());
        submitOneVoucher(cer);
        assertEquals(14, order.get("status").getAsInt());
        assertEquals(1, order.getAsJsonArray("offline_img").size());
        String url = order.getAsJsonArray("offline_img").get(0).getAsString();
        // The stored voucher URL ends in the uploaded file's name, so its last path segment must
        // be a key of the server's uploads.
        assertTrue(server.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        // Returning the certificate screen's result to the transfer screen makes the transfer
        // screen finish.
        shadowOf(pay).receiveResult(upload, shadowOf(cer).getResultCode(), shadowOf(cer).getResultIntent());
        assertTrue(pay.isFinishing());
    }

    /** The transfer test's loan sibling, as a push notification opens it: the loan's cashier picture, then the voucher paid by loan. */
    @Test
    public void loanPictureIsShownAndTheVoucherRecordsTheLoanPayment() throws Exception {
        JsonObject order = OrderActivityTest.placeOrder(server, "3", "0", "0.0", "0.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayForLoanActivity.class)
                .putExtra("order_id", order.get("order_id").getAsString());
        PayForLoanActivity pay = Robolectric.buildActivity(PayForLoanActivity.class, intent).setup().get();
        // The loan picture URL is empty until the server answers; it then points at the seeded
        // image under the stub server's uploads path.
        TestSupport.waitUntil(() -> !pay.getImgUrl().isEmpty());
        assertEquals(server.url() + "/uploads/seed-loan-pay.jpg", pay.getImgUrl());
        pay.findViewById(R.id.act_pfl_tv_up).performClick();
        Intent upload = shadowOf(pay).getNextStartedActivity();
        // The upload screen receives type "13", and after the upload the order's pay_type reads
        // 13.
        assertEquals("13", upload.getStringExtra("type"));
        submitOneVoucher(Robolectric.buildActivity(PayForPublicCertificateActivity.class, upload).setup().get());
        assertEquals(14, order.get("status").getAsInt());
        assertEquals("13", order.get("pay_type").getAsString());
    }

    /** Picks one photo from the gallery and submits it as the voucher. */
    private static void submitOneVoucher(PayForPublicCertificateActivity cer) throws Exception {
        Screens.allowPhotos();
        RecyclerView images = cer.findViewById(R.id.act_pfpc_rv);
        // The image slot in row 0 opens the gallery; its result is then fed back by hand in the
        // form PictureSelector returns.
        images.getChildAt(0).findViewById(R.id.item_rv_img_iv).performClick();
        Intent gallery = shadowOf(cer).getNextStartedActivity();
        // A small temporary file gives the upload a real path to read; LocalMedia's compress path
        // is what points at it.
        File photo = File.createTempFile("receipt", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(cer).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Two rows show once the picked photo has been added; the submit button then uploads it,
        // and the screen finishes once the upload succeeds.
        TestSupport.waitUntil(() -> images.getChildCount() == 2);
        cer.findViewById(R.id.act_dgdkpz_tv).performClick();
        TestSupport.waitUntil(cer::isFinishing);
    }
}
