/*
 * Carries one KA entry of this month's orders: a name, an image address and two counts, all as
 * text with no parsing or checks.
 */
package com.garleno.garleno.model;

/**
 * 类名：KA本月订单
 */
public class KAOrder {

    private String name;
    private String img_url;
    /**
     * count and count_goods are Strings, so a caller must parse them before doing any arithmetic;
     * both are null until set.
     */
    private String count;
    private String count_goods;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount_goods() {
        return count_goods;
    }

    public void setCount_goods(String count_goods) {
        this.count_goods = count_goods;
    }
}
