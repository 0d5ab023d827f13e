/*
 * Holds a two-level tree: a rule_pic string plus a list of BrandsBean, each with a brand name and
 * its own list of Goods rows, and each row holding id, name, out and stock strings. Every value is
 * only stored and returned. Nothing is parsed, checked or totalled, so any sum of out or stock
 * across brands is left to callers.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：出货录入商品
 */
public class PosOutData {

    private String rule_pic;
    /**
     * Null until setBrands runs. getBrands returns this same list object, so a caller adding to it
     * changes this instance too.
     */
    private ArrayList<BrandsBean> brands;

    public String getRule_pic() {
        return rule_pic;
    }

    public void setRule_pic(String rule_pic) {
        this.rule_pic = rule_pic;
    }

    public ArrayList<BrandsBean> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<BrandsBean> brands) {
        this.brands = brands;
    }

    public static class BrandsBean {

        private String brand_name;
        private ArrayList<Goods> goods;

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public ArrayList<Goods> getGoods() {
            return goods;
        }

        public void setGoods(ArrayList<Goods> goods) {
            this.goods = goods;
        }
    }

    /**
     * out and stock are text, so comparing them as strings goes wrong. For example "9" sorts after
     * "10", so callers must parse both first.
     */
    public static class Goods {

        private String goods_id;
        private String goods_name;
        private String out;//出货
        private String stock;//库存

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getOut() {
            return out;
        }

        public void setOut(String out) {
            this.out = out;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
