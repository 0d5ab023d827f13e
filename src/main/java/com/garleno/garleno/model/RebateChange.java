/*
 * Holds one change entry as four strings: title, rebate_cn, amount and create_time. The values are
 * only stored and returned. amount is not parsed and create_time is not read as a date, so
 * formatting and sorting by time are left to callers.
 */
package com.garleno.garleno.model;

/**
 * 类名：返利变动
 */
public class RebateChange {

    private String title;
    private String rebate_cn;
    private String amount;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRebate_cn() {
        return rebate_cn;
    }

    public void setRebate_cn(String rebate_cn) {
        this.rebate_cn = rebate_cn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
