/*
 * Pairs a month label with its number, held as text, and a selected flag; the constructor sets all
 * three at once, and the setters change them later.
 */
package com.garleno.garleno.model;

/**
 * 类名：月份选择
 */
public class MonthSelect {

    private String month;
    private String monthNum;
    /**
     * The field is named isSelect, so its accessors are isSelect() and setSelect(), following the
     * bean pattern for booleans.
     */
    private boolean isSelect;

    public MonthSelect(String month, String monthNum, boolean isSelect) {
        this.month = month;
        this.monthNum = monthNum;
        this.isSelect = isSelect;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
