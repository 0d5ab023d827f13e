/*
 * Wraps one Group that splits Coupon objects into two lists, price and no_price. Group is a
 * non-static inner class, so each Group needs an enclosing CouponOrderGroupOld; both lists are
 * stored and returned by reference and are null until set.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class CouponOrderGroupOld {

    private Group items;

    public Group getItems() {
        return items;
    }

    public void setItems(Group items) {
        this.items = items;
    }

    /**
     * Prints items through Group.toString, which lists both coupon lists.
     */
    @Override
    public String toString() {
        return "CouponOrderGroupOld{" +
                "items=" + items +
                '}';
    }

    public class Group {
        private ArrayList<Coupon> price;
        private ArrayList<Coupon> no_price;

        public ArrayList<Coupon> getPrice() {
            return price;
        }

        public void setPrice(ArrayList<Coupon> price) {
            this.price = price;
        }

        public ArrayList<Coupon> getNo_price() {
            return no_price;
        }

        public void setNo_price(ArrayList<Coupon> no_price) {
            this.no_price = no_price;
        }

        @Override
        public String toString() {
            return "Group{" +
                    "price=" + price +
                    ", no_price=" + no_price +
                    '}';
        }
    }
}
