/*
 * Groups three lists of Brand entries (upload types, goods brands and channels) with one rule_pic
 * string, as a mutable holder with no logic.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class BrandMenu {

    /**
     * Setters store the given lists themselves, not copies, so a caller holding the same list sees
     * later edits. Unset lists are null, not empty.
     */
    private ArrayList<Brand> upload_types;
    private ArrayList<Brand> goods_brands;
    private ArrayList<Brand> channels;
    private String rule_pic;

    public ArrayList<Brand> getUpload_types() {
        return upload_types;
    }

    public void setUpload_types(ArrayList<Brand> upload_types) {
        this.upload_types = upload_types;
    }

    public ArrayList<Brand> getGoods_brands() {
        return goods_brands;
    }

    public void setGoods_brands(ArrayList<Brand> goods_brands) {
        this.goods_brands = goods_brands;
    }

    public ArrayList<Brand> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Brand> channels) {
        this.channels = channels;
    }

    public String getRule_pic() {
        return rule_pic;
    }

    public void setRule_pic(String rule_pic) {
        this.rule_pic = rule_pic;
    }

    @Override
    public String toString() {
        // The lists print through ArrayList.toString, which relies on each Brand's own toString.
        return "BrandMenu{" +
                "upload_types=" + upload_types +
                ", goods_brands=" + goods_brands +
                ", channels=" + channels +
                ", rule_pic='" + rule_pic + '\'' +
                '}';
    }
}
