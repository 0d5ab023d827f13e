/*
 * Groups a list of Goods under a module name and a module number, with direct getters, setters and
 * a one-line toString.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class GoodsBrand {

    private String module_name;
    /**
     * Kept as a String, so ordering or arithmetic on it needs parsing first.
     */
    private String module_number;
    /**
     * Stored and returned by reference, and null until set.
     */
    private ArrayList<Goods> module_goods;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_number() {
        return module_number;
    }

    public void setModule_number(String module_number) {
        this.module_number = module_number;
    }

    public ArrayList<Goods> getModule_goods() {
        return module_goods;
    }

    public void setModule_goods(ArrayList<Goods> module_goods) {
        this.module_goods = module_goods;
    }

    @Override
    public String toString() {
        return "GoodsBrand{" +
                "module_name='" + module_name + '\'' +
                ", module_number='" + module_number + '\'' +
                ", module_goods=" + module_goods +
                '}';
    }

}
