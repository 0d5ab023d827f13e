/*
 * Holds one shopping-cart row: product identity and prices as strings, quantity and minimum
 * purchase as ints, and a checked flag. Accessors copy values in and out with no checks, so
 * nothing here keeps num at or above min_purchase_num.
 */
package com.garleno.garleno.model;

/**
 * 类名：购物车商品
 * isChecked only marks the rows ticked for checkout.
 */
public class CarGoods {

    private String goods_id;
    private String name;
    private String cover;
    /**
     * Prices are strings, so any arithmetic on jy_price or discount_price needs parsing first, and
     * a null or non-numeric value fails in the caller rather than here.
     */
    private String jy_price;
    private String discount_price;//折扣价
    private String quota_num;//剩余配额
    /**
     * num and min_purchase_num default to 0 when not set, and num is never compared with quota_num
     * in this class.
     */
    private int num;
    private int min_purchase_num;
    private boolean isChecked;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getJy_price() {
        return jy_price;
    }

    public void setJy_price(String jy_price) {
        this.jy_price = jy_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getQuota_num() {
        return quota_num;
    }

    public void setQuota_num(String quota_num) {
        this.quota_num = quota_num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMin_purchase_num() {
        return min_purchase_num;
    }

    public void setMin_purchase_num(int min_purchase_num) {
        this.min_purchase_num = min_purchase_num;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
