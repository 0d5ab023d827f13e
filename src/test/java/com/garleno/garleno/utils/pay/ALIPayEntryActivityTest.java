/*
 * Checks the payment-result screen, opened through the Screens helpers with no extras. Its title
 * is checked, and its order button must open MainActivity with flag 4 and action "order" and
 * finish. Its back button must only finish.
 */
package com.garleno.garleno.utils.pay;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garleno.garleno.MainActivity;
import com.garleno.garleno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U8: the payment-result screen leads to the orders or back. */
@RunWith(RobolectricTestRunner.class)
public class ALIPayEntryActivityTest {
    @Test
    public void theResultLeadsToTheOrdersOrBack() {
        ALIPayEntryActivity result = open(ALIPayEntryActivity.class, null);
        assertEquals("支付结果", text(result, R.id.ab_tv_centre));
        result.findViewById(R.id.orderBtn).performClick();
        Intent main = next(result, MainActivity.class);
        // A default of 0 makes a missing flag fail the check.
        assertEquals(4, main.getIntExtra("flag", 0));
        assertEquals("order", main.getStringExtra("action"));
        assertTrue(result.isFinishing());

        // A new instance is needed because the first one has already finished.
        ALIPayEntryActivity again = open(ALIPayEntryActivity.class, null);
        again.findViewById(R.id.pay_result_bt_back).performClick();
        assertTrue(again.isFinishing());
    }
}
