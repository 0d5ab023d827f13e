/*
 * Holds one coupon as the server describes it, plus two on-screen flags, and is Serializable so
 * the whole object, flags included, can be written out and read back. All string fields are copied
 * in and out unchanged, and the class does not compute discounts, compare dates or decide
 * selection itself. The only constructor takes the retailer-level id, the discount amount and the
 * selected flag, leaving every other string null and isShow false.
 */
package com.garleno.garleno.model;

import java.io.Serializable;

/**
 * 类名：优惠券
 * Serializable, as coupons travel between the coupon and order screens. isSelect and isShow are
 * only screen state; coupon_retailer_id "0" stands for no coupon.
 */
public class Coupon implements Serializable {

    private String coupon_retailer_id;
    private String coupon_id;
    private String coupon_name;
    private String category;//1-不可叠加 2-可叠加
    /**
     * discount_amount is text, so summing several stacked coupons means parsing each value; a null
     * or non-numeric amount fails in the caller, not here.
     */
    private String discount_amount;
    private String description;
    private String detailed_rules;
    /**
     * effective_time and failure_time are kept as text and are never checked against each other or
     * against the current time.
     */
    private String effective_time;
    private String failure_time;
    /**
     * enable_select and is_selected are server strings, separate from the boolean isSelect, and
     * nothing here keeps them in step.
     */
    private String enable_select;
    private String is_selected;
    private String state;
    private String button_status;
    private String button_name;
    private String alert_content;
    /**
     * These flags are not transient, so they are serialized with the rest and come back as they
     * were when the coupon was written out.
     */
    private boolean isSelect;
    private boolean isShow;

    /**
     * Sets only the three given fields; every other string stays null, so a coupon built this way
     * has no name, dates or rules to show.
     */
    public Coupon(String coupon_retailer_id, String discount_amount, boolean isSelect) {
        this.coupon_retailer_id = coupon_retailer_id;
        this.discount_amount = discount_amount;
        this.isSelect = isSelect;
    }

    public String getCoupon_retailer_id() {
        return coupon_retailer_id;
    }

    public void setCoupon_retailer_id(String coupon_retailer_id) {
        this.coupon_retailer_id = coupon_retailer_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailed_rules() {
        return detailed_rules;
    }

    public void setDetailed_rules(String detailed_rules) {
        this.detailed_rules = detailed_rules;
    }

    public String getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(String effective_time) {
        this.effective_time = effective_time;
    }

    public String getFailure_time() {
        return failure_time;
    }

    public void setFailure_time(String failure_time) {
        this.failure_time = failure_time;
    }

    public String getEnable_select() {
        return enable_select;
    }

    public void setEnable_select(String enable_select) {
        this.enable_select = enable_select;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getButton_status() {
        return button_status;
    }

    public void setButton_status(String button_status) {
        this.button_status = button_status;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getAlert_content() {
        return alert_content;
    }

    public void setAlert_content(String alert_content) {
        this.alert_content = alert_content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
