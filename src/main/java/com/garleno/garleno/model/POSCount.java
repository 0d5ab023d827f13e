/*
 * Groups the data for POS reporting: one main Shop, a list of further shops, and a list of goods
 * entries, each carrying a level, a stock figure and a count to report. Accessors store and return
 * the objects and lists as they are, without copying them. The lists are ArrayList, which is
 * itself Serializable, so the nested beans can travel inside them.
 */
package com.garleno.garleno.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类名：门店及可提报商品
 */
public class POSCount {

    /**
     * main is held separately from shops, and nothing here adds it to or removes it from that
     * list.
     */
    private Shop main;
    private ArrayList<Shop> shops;
    private ArrayList<GoodsDataBean> goods_data;

    public Shop getMain() {
        return main;
    }

    public void setMain(Shop main) {
        this.main = main;
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    public ArrayList<GoodsDataBean> getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(ArrayList<GoodsDataBean> goods_data) {
        this.goods_data = goods_data;
    }

    /**
     * Serializable, as the goods list is handed between the POS screens.
     */
    public static class GoodsDataBean implements Serializable {

        private String id;
        private String name;
        private String img;
        /**
         * level is an int, so it reads 0 when unset.
         */
        private int level;
        private int store;//库存
        /**
         * count starts at 0, and nothing in this bean limits it by store, so any bound must be
         * applied by the caller.
         */
        private int count;//提报数量

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStore() {
            return store;
        }

        public void setStore(int store) {
            this.store = store;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Serializable, as the shop list is handed between the POS screens.
     */
    public static class Shop implements Serializable {

        private String id;
        private String name;
        /**
         * count is an int, so it reads 0 until set.
         */
        private int count;

        /**
         * Leaves id and name null and count at 0.
         */
        public Shop() {
        }

        /**
         * Sets only the name, so id stays null and count stays 0.
         */
        public Shop(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
