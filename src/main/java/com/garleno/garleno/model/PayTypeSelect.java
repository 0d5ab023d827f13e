/*
 * Holds one way of paying with its id, name and discount details as text, plus a boolean selection
 * flag that isSelect() and setSelect() read and write.
 */
package com.garleno.garleno.model;

/**
 * 类名：支付方式优惠
 * isSelect only marks the way picked on screen.
 */
public class PayTypeSelect {

    private String pay_id;
    private String pay_name;
    /**
     * discount and discount_amount are text, so any price worked out from them needs parsing
     * first; either one is null when it has not been set.
     */
    private String discount;
    private String discount_amount;
    /**
     * Defaults to false, and nothing here clears the flag on other entries, so keeping a single
     * selection is up to the caller.
     */
    private boolean isSelect;

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
