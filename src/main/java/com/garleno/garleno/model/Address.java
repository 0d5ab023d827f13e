/*
 * Pairs an id with a display name and adds a mutable checked flag. The only constructor sets id
 * and name, so isChecked starts false until setChecked is called.
 */
package com.garleno.garleno.model;

/**
 * 类名：省市区街道
 * isChecked only marks the row picked in the address picker.
 */
public class Address {

    private String id;
    private String name;
    private boolean isChecked;

    public Address(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
