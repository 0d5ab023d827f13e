// Plain stand-in for com.alipay.face.api (Alipay ZIM face verification), which no registry here
// serves; see ZIMFacade.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
