/*
 * Holds four separate coupon counts and a list of Coupon items, with plain getters, setters and a
 * one-line toString. The counts are primitive ints that read 0 when unset, and the list is stored
 * and returned by reference, so it may be null and a caller's changes show through.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class CouponData {

    private int quantity_general;
    /**
     * Each count is set on its own; nothing here ties any of them to the size of items.
     */
    private int quantity_nc;
    private int quantity_ac;
    private int quantity_ap;
    private ArrayList<Coupon> items;

    public int getQuantity_general() {
        return quantity_general;
    }

    public void setQuantity_general(int quantity_general) {
        this.quantity_general = quantity_general;
    }

    public int getQuantity_nc() {
        return quantity_nc;
    }

    public void setQuantity_nc(int quantity_nc) {
        this.quantity_nc = quantity_nc;
    }

    public int getQuantity_ac() {
        return quantity_ac;
    }

    public void setQuantity_ac(int quantity_ac) {
        this.quantity_ac = quantity_ac;
    }

    public int getQuantity_ap() {
        return quantity_ap;
    }

    public void setQuantity_ap(int quantity_ap) {
        this.quantity_ap = quantity_ap;
    }

    public ArrayList<Coupon> getItems() {
        return items;
    }

    public void setItems(ArrayList<Coupon> items) {
        this.items = items;
    }

    /**
     * Prints the four counts and the items list, where each Coupon prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "CouponData{" +
                "quantity_general=" + quantity_general +
                ", quantity_nc=" + quantity_nc +
                ", quantity_ac=" + quantity_ac +
                ", quantity_ap=" + quantity_ap +
                ", items=" + items +
                '}';
    }

}
