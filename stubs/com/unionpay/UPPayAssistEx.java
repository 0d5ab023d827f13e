// Plain stand-in for com.unionpay.UPPayAssistEx (UnionPay control), which no registry here
// serves; billing is not rebuilt: the UnionPay app is never opened, so nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    /**
     * Code for a payment that was not started.
     */
    private static final int NOT_STARTED = -1;

    /**
     * Starts no payment for tn; the order stays unpaid.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return NOT_STARTED;
    }
}
