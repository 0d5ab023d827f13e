/*
 * One row of stock movement history, made up of goods_name, type, inout, num, left_stock and time.
 * All six are strings kept exactly as received, so sorting or summing them needs parsing first.
 */
package com.garleno.garleno.model;

/**
 * 类名：库存变动明细
 */
public class StockDetail {

    private String goods_name;
    private String type;
    private String inout;
    /**
     * num and left_stock are text: joining "3" and "4" gives "34", so convert them before adding.
     */
    private String num;
    private String left_stock;
    private String time;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInout() {
        return inout;
    }

    public void setInout(String inout) {
        this.inout = inout;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLeft_stock() {
        return left_stock;
    }

    public void setLeft_stock(String left_stock) {
        this.left_stock = left_stock;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
