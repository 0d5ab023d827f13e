/*
 * Holds a title, a reason and an integer jine. Unlike the string fields, jine reads 0 rather than
 * null when never set, so 0 cannot tell unset from zero.
 */
package com.garleno.garleno.model;

/**
 * 类名：提报结果
 */
public class PosResult {

    private String title;
    private String reason;
    private int jine;//金额

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getJine() {
        return jine;
    }

    public void setJine(int jine) {
        this.jine = jine;
    }
}
