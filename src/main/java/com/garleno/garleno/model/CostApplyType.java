/*
 * Pairs an int id with a display name, both set through the constructor and changeable later
 * through setters; there is no no-argument constructor.
 */
package com.garleno.garleno.model;

/**
 * 类名：费用申请类型
 * id 0 stands for no type chosen.
 */
public class CostApplyType {

    private int id;
    private String name;

    public CostApplyType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
