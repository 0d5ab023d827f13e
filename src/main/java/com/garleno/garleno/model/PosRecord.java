/*
 * Holds one record as three strings, month, num and status. Each is stored and returned unchanged,
 * with no parsing and no limit on status values.
 */
package com.garleno.garleno.model;

/**
 * 类名：提报记录
 */
public class PosRecord {

    private String month;
    private String num;
    private String status;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
