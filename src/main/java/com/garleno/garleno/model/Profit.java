/*
 * Holds one line of three strings, all passed in together through the only constructor. There is
 * no no-arg constructor, though any of the three may still be null and setters can change each
 * later.
 */
package com.garleno.garleno.model;

/**
 * 类名：利润明细行
 */
public class Profit {

    private String name;
    private String desc;
    private String profit;

    public Profit(String name, String desc, String profit) {
        this.name = name;
        this.desc = desc;
        this.profit = profit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
