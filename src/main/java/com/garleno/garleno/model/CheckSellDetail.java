/*
 * Holds one case-closing detail: name, rule, amount, a pos_num count, a status code with its
 * display name, pictures text, an image list and a list of GoodsBean entries. All members are
 * plain getters and setters, so the class does no parsing itself: imgs stays null until a caller
 * sets it, and nothing keeps imgs in step with pictures if either one changes later.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：结案详情
 * pictures is a JSON string of image urls; imgs holds them once the caller has parsed it.
 */
public class CheckSellDetail {

    private String name;
    private String rule;
    private String amount;
    private int pos_num;
    /**
     * status_code and status_name are stored separately, and this class never checks that they
     * agree.
     */
    private int status_code;
    private String status_name;
    private String pictures;
    private ArrayList<String> imgs;
    /**
     * Both lists are held by reference: the getters return the stored lists, not copies.
     */
    private ArrayList<GoodsBean> goods;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getPos_num() {
        return pos_num;
    }

    public void setPos_num(int pos_num) {
        this.pos_num = pos_num;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * One item of the goods list, holding only a cover and a name.
     */
    public static class GoodsBean {

        private String cover;
        private String name;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
