/*
 * Pairs an int key with a display name for one month option in an order filter; key reads 0 if it
 * is never set.
 */
package com.garleno.garleno.model;

/**
 * 类名：订单筛选月份
 */
public class OrderDate {

    private int key;
    private String name;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
