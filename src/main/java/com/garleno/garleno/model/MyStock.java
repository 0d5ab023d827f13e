/*
 * Stock summary with a list of Goods, an int total_stock and a double total_revolve_days, each
 * behind a plain getter and setter; absent values stay null or 0.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class MyStock {

    /**
     * total_stock：总库存数量
     * goods：商品列表
     */
    private ArrayList<Goods> goods;
    private int total_stock;
    private double total_revolve_days;

    public double getTotal_revolve_days() {
        return total_revolve_days;
    }

    public void setTotal_revolve_days(double total_revolve_days) {
        this.total_revolve_days = total_revolve_days;
    }

    public int getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(int total_stock) {
        this.total_stock = total_stock;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }
}
