/*
 * Holds the full detail of one order in a flat set of fields. These cover the ids and status, the
 * payment and any failure reason, the carrier and tracking code, the consignee with an address
 * split into five levels, the money adjustments, a ProcessBean of step times, and a goods list
 * that uses ConfirmOrderDetail.ShopGoodsListBean. Every accessor stores or returns its value as it
 * is, with no parsing, copying or checks, so any field may be null until it is set. relation_type
 * is the only primitive field, so it reads 0 when never set.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：订单详情
 * cut_amount, rebate, wallet and discount_amount are numbers as text.
 */
public class OrderDetail {

    private String id;
    private String order_code;
    /**
     * status is text, so compare it with equals rather than treating it as a number.
     */
    private String status;
    /**
     * Being an int, an unset value reads as 0 and cannot be told apart from a real 0.
     */
    private int relation_type;
    private String order_time;
    /**
     * The amount is kept as text, so arithmetic needs a parse first: for example, new
     * BigDecimal("12.50") before any adjustment is subtracted; parsing a null value throws.
     */
    private String pay_amount;
    private String pay_name;
    /**
     * Holds whatever failure text was set, and stays null otherwise.
     */
    private String fail_reason;
    private String logistics_name;
    private String logistics_code;
    private String consignee;
    private String phone;
    /**
     * province, city, district, town and address are stored separately, and joining them into one
     * display line is left to the caller.
     */
    private String province;
    private String city;
    private String district;
    private String town;
    private String address;
    /**
     * The four adjustment amounts share the text form of pay_amount, so combining them means
     * parsing each one; passing a null to new BigDecimal throws a NullPointerException.
     */
    private String cut_amount;
    private String rebate;
    private String wallet;
    private String discount_amount;
    /**
     * Null until set, so check getProcess() before reading its times.
     */
    private ProcessBean process;
    /**
     * Reuses the goods type from ConfirmOrderDetail, so any change to that nested class changes
     * what this list holds.
     */
    private ArrayList<ConfirmOrderDetail.ShopGoodsListBean> goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public String getLogistics_code() {
        return logistics_code;
    }

    public void setLogistics_code(String logistics_code) {
        this.logistics_code = logistics_code;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCut_amount() {
        return cut_amount;
    }

    public void setCut_amount(String cut_amount) {
        this.cut_amount = cut_amount;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public ProcessBean getProcess() {
        return process;
    }

    public void setProcess(ProcessBean process) {
        this.process = process;
    }

    /**
     * Returns the stored list itself, not a copy, so edits the caller makes change this detail
     * too.
     */
    public ArrayList<ConfirmOrderDetail.ShopGoodsListBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<ConfirmOrderDetail.ShopGoodsListBean> goods) {
        this.goods = goods;
    }

    /**
     * Static nested, holding the two step times as text; either time is null when it has not been
     * set.
     */
    public static class ProcessBean {

        private String not_deliver;//付款时间
        private String deliver;//发货时间

        public String getNot_deliver() {
            return not_deliver;
        }

        public void setNot_deliver(String not_deliver) {
            this.not_deliver = not_deliver;
        }

        public String getDeliver() {
            return deliver;
        }

        public void setDeliver(String deliver) {
            this.deliver = deliver;
        }
    }
}
