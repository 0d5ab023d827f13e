// Plain stand-in for com.alipay.face.api (Alipay ZIM face verification), which no registry here
// serves; see ZIMFacade.
package com.alipay.face.api;

/**
 * The outcome of a check; code 1000 means it finished.
 */
public class ZIMResponse {
    public int code;
}
