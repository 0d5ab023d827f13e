// Plain stand-in for cmbapi (China Merchants Bank pay SDK), which no registry here serves;
// billing is not rebuilt: every payment answers cancelled, so nothing is ever paid through it.
package cmbapi;

import android.app.Activity;

public class CMBApiFactory {

    private static CMBApi api;

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        api = new CMBApi();
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}
