/*
 * Carries one goods line of a shipment entry: the goods id with its out and stock amounts as text,
 * all set together by the constructor.
 */
package com.garleno.garleno.model;

/**
 * 类名：出货录入提交
 * Sent as JSON, so the field names are the wire keys.
 */
public class PosOutBack {

    private String goods_id;
    /**
     * out and stock are Strings, so a caller that holds numbers converts them first; for example,
     * String.valueOf(3) gives "3".
     */
    private String out;
    private String stock;

    public PosOutBack(String goods_id, String out, String stock) {
        this.goods_id = goods_id;
        this.out = out;
        this.stock = stock;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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
