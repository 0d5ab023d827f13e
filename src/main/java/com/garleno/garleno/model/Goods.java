/*
 * Holds one product as the app receives it, with text fields for names, spec, level, codes, image
 * and prices, int counts, boolean flags, and a checked flag for the screen. Every member is a
 * plain getter or setter, so no field is derived from another: price and original_price, or num
 * and stock, are stored side by side and never compared. Ints default to 0 and booleans to false
 * when a value is absent.
 */
package com.garleno.garleno.model;

/**
 * 类名：商品
 * isChecked only marks the rows ticked on screen.
 */
public class Goods {

    private String goods_id;
    /**
     * name and goods_name are two separate fields, and neither getter falls back to the other when
     * one is null.
     */
    private String name;
    private String goods_name;
    private String generation;
    private String spec;
    private String level;
    private String sku_code;
    private String img_url;
    /**
     * Prices are strings, so discounts or totals need parsing by the caller, which must also cope
     * with null.
     */
    private String price;
    private String original_price;
    /**
     * num is text while goods_num and count are ints; these counts are independent, and none is
     * checked against min_purchase_num.
     */
    private String num;//库存
    private String stock;
    private String revolve_days;
    private String quota_discount_num;
    private int goods_num;
    private int count;
    /**
     * min_purchase_num reads 0 when unset, which no code here distinguishes from a real minimum of
     * zero.
     */
    private int min_purchase_num;
    private boolean can_use_coupon;
    /**
     * Boolean getters for fields starting with is_ are named isIs_..., so renaming these fields
     * changes the accessor names that callers use.
     */
    private boolean is_quota_discount;
    /**
     * mix and the other flags are plain booleans that read false when no value was set.
     */
    private boolean mix;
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

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGeneration() {
        return generation;
    }

    public void setGeneration(String generation) {
        this.generation = generation;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSku_code() {
        return sku_code;
    }

    public void setSku_code(String sku_code) {
        this.sku_code = sku_code;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getRevolve_days() {
        return revolve_days;
    }

    public void setRevolve_days(String revolve_days) {
        this.revolve_days = revolve_days;
    }

    public String getQuota_discount_num() {
        return quota_discount_num;
    }

    public void setQuota_discount_num(String quota_discount_num) {
        this.quota_discount_num = quota_discount_num;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMin_purchase_num() {
        return min_purchase_num;
    }

    public void setMin_purchase_num(int min_purchase_num) {
        this.min_purchase_num = min_purchase_num;
    }

    public boolean isCan_use_coupon() {
        return can_use_coupon;
    }

    public void setCan_use_coupon(boolean can_use_coupon) {
        this.can_use_coupon = can_use_coupon;
    }

    public boolean isIs_quota_discount() {
        return is_quota_discount;
    }

    public void setIs_quota_discount(boolean is_quota_discount) {
        this.is_quota_discount = is_quota_discount;
    }

    public boolean isMix() {
        return mix;
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
