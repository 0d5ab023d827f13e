/*
 * Holds a brand's id, name and a float amount, plus a selection flag that starts false.
 */
package com.garleno.garleno.model;

/**
 * 类名：品牌
 * isSelect only marks the brand picked in a menu.
 */
public class Brand {

    private String id;
    private String name;
    /**
     * A float keeps about seven significant digits, so 12345678.9 is stored as 12345679.
     */
    private float amount;//年度进货金额
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
