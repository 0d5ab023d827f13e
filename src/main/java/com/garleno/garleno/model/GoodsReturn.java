/*
 * Carries one returned-goods line as eleven text values, set together through the constructor or
 * one at a time through the setters, and prints them all in toString. It is Serializable, so
 * instances can go through Java object serialization. Every field is a String, so quantities and
 * amounts stay as text and any arithmetic on them needs explicit parsing.
 */
package com.garleno.garleno.model;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String, which is itself serializable. A new
 * field of a non-serializable type would make serializing the whole object fail with
 * NotSerializableException.
 */
public class GoodsReturn implements Serializable {

    private String oms_goods_id;//要货退货id
    private String goods_id;//商品id
    private String goods_num;//退货产品数量
    private String amount;//退货产品金额
    private String goods_name;//商品名
    private String level;//等级
    private String shelf_life;//保质期
    private String cover;//覆盖
    private String quota;//额度
    private String gift;//赠品
    private String active;//活动

    /**
     * This is the only constructor, so every instance needs all eleven values. They share one
     * type, so the compiler cannot catch two swapped arguments, and the order must follow the
     * parameter list exactly, e.g. goods_num before amount.
     */
    public GoodsReturn(String oms_goods_id, String goods_id, String goods_num, String amount, String goods_name,
                       String level, String shelf_life, String cover, String quota, String gift, String active) {
        this.oms_goods_id = oms_goods_id;
        this.goods_id = goods_id;
        this.goods_num = goods_num;
        this.amount = amount;
        this.goods_name = goods_name;
        this.level = level;
        this.shelf_life = shelf_life;
        this.cover = cover;
        this.quota = quota;
        this.gift = gift;
        this.active = active;
    }

    public String getOms_goods_id() {
        return oms_goods_id;
    }

    public void setOms_goods_id(String oms_goods_id) {
        this.oms_goods_id = oms_goods_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Returns the count exactly as stored text, for example "3". A caller must parse it and handle
     * null when the constructor was given null.
     */
    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(String shelf_life) {
        this.shelf_life = shelf_life;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Quotes every value, so an empty one shows as '' while a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "GoodsReturn{" +
                "oms_goods_id='" + oms_goods_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_num='" + goods_num + '\'' +
                ", amount='" + amount + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", level='" + level + '\'' +
                ", shelf_life='" + shelf_life + '\'' +
                ", cover='" + cover + '\'' +
                ", quota='" + quota + '\'' +
                ", gift='" + gift + '\'' +
                ", active='" + active + '\'' +
                '}';
    }
}
