/*
 * Carries one after-sale order: its identifying and descriptive text, two count fields, two image
 * lists, and two lists of Goods for the returned goods and the exchange goods. It is a plain bean.
 * Every count and time is kept as a String, and each list getter returns the stored list itself,
 * so edits made through a getter change the bean.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：售后单
 */
public class AfterSale {

    private String care_code;//售后单号
    /**
     * type and status are plain strings, so any check on them is a text comparison, not a numeric
     * one.
     */
    private String type;
    private String status;
    /**
     * mark and remark are separate fields, and nothing here ties one to the other.
     */
    private String mark;
    private String remark;
    private String create_time;
    /**
     * Both counts are strings. Arithmetic needs parsing first, and "" or null would fail that
     * parse.
     */
    private String sku_num;
    private String total_num;
    /**
     * Null until set; nothing here creates an empty list by default.
     */
    private ArrayList<String> covers;
    private ArrayList<String> images;
    /**
     * goods and goods_exchange share the Goods type, so one adapter shape can show either list.
     */
    private ArrayList<Goods> goods;//售后商品
    private ArrayList<Goods> goods_exchange;//换货商品

    public String getCare_code() {
        return care_code;
    }

    public void setCare_code(String care_code) {
        this.care_code = care_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSku_num() {
        return sku_num;
    }

    public void setSku_num(String sku_num) {
        this.sku_num = sku_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public ArrayList<String> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<String> covers) {
        this.covers = covers;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    public ArrayList<Goods> getGoods_exchange() {
        return goods_exchange;
    }

    public void setGoods_exchange(ArrayList<Goods> goods_exchange) {
        this.goods_exchange = goods_exchange;
    }

    /**
     * A static nested class, so a Goods has no link back to the AfterSale that lists it.
     */
    public static class Goods {

        private String goods_name;
        private String cover;
        private String batch_number;//批次
        /**
         * The quantity is text, like the order-level counts.
         */
        private String goods_num;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBatch_number() {
            return batch_number;
        }

        public void setBatch_number(String batch_number) {
            this.batch_number = batch_number;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }
    }
}
