// Plain stand-in for com.alipay.face.api (Alipay ZIM face verification), which no registry here
// serves; see ZIMFacade.
package com.alipay.face.api;

/**
 * Told the outcome of a check.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
