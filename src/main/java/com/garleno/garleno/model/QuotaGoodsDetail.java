/*
 * Holds a goods name, a cover string and a list of QuotaDetail entries. Each entry has the same
 * four string fields as QuotaData.QuotaDataItem: type, num, order_code and create_time. The two
 * are separate classes, though, so one cannot be assigned to the other without copying field by
 * field.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：配额商品明细
 */
public class QuotaGoodsDetail {

    private String goods_name;
    private String cover;
    /**
     * Null until setItems runs. The getter returns the same list object, so edits made through it
     * show up here.
     */
    private ArrayList<QuotaDetail> items;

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

    public ArrayList<QuotaDetail> getItems() {
        return items;
    }

    public void setItems(ArrayList<QuotaDetail> items) {
        this.items = items;
    }

    public static class QuotaDetail {

        private String type;
        private String num;
        private String order_code;
        private String create_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
