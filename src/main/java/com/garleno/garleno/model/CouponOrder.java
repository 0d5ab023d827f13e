/*
 * Holds the coupon choice state for an order: a rebate block, a list of id strings, a change flag,
 * a wallet string, usable and unusable coupon groups, and a discount amount. The nested Rebate and
 * CouponData are non-static inner classes, so their objects can only be made through a CouponOrder
 * instance. All accessors read and write fields directly with no checks or copies.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class CouponOrder {

    /**
     * Refers to the inner CouponOrder.Rebate with three string fields, not the Parcelable
     * ConfirmOrderDetail.Rebate.
     */
    private Rebate rebate;
    private ArrayList<String> coupon_retailer_ids;
    private boolean is_selected_change;
    /**
     * A string here, while ConfirmOrderDetail keeps wallet as a float, so values moving between
     * the two need converting.
     */
    private String wallet;
    /**
     * Inside this class the name CouponData means the inner CouponOrder.CouponData with one count
     * and items, which hides the top-level model CouponData that has four counts.
     */
    private CouponData usable;
    private CouponData unable;
    private String discount_amount;

    public Rebate getRebate() {
        return rebate;
    }

    public void setRebate(Rebate rebate) {
        this.rebate = rebate;
    }

    public ArrayList<String> getCoupon_retailer_ids() {
        return coupon_retailer_ids;
    }

    public void setCoupon_retailer_ids(ArrayList<String> coupon_retailer_ids) {
        this.coupon_retailer_ids = coupon_retailer_ids;
    }

    /**
     * The getter is named isIs_selected_change because "is" is put in front of a field already
     * starting with is_.
     */
    public boolean isIs_selected_change() {
        return is_selected_change;
    }

    public void setIs_selected_change(boolean is_selected_change) {
        this.is_selected_change = is_selected_change;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public CouponData getUsable() {
        return usable;
    }

    public void setUsable(CouponData usable) {
        this.usable = usable;
    }

    public CouponData getUnable() {
        return unable;
    }

    public void setUnable(CouponData unable) {
        this.unable = unable;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    @Override
    public String toString() {
        return "CouponOrder{" +
                "rebate=" + rebate +
                ", coupon_retailer_ids=" + coupon_retailer_ids +
                ", is_selected_change=" + is_selected_change +
                ", wallet='" + wallet + '\'' +
                ", usable=" + usable +
                ", unable=" + unable +
                ", discount_amount='" + discount_amount + '\'' +
                '}';
    }

    /**
     * Non-static inner class; creating one needs an enclosing CouponOrder, e.g. order.new
     * Rebate().
     */
    public class Rebate {
        private String rebate;
        private String max_use_rebate;
        private String use_rebate;

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public String getMax_use_rebate() {
            return max_use_rebate;
        }

        public void setMax_use_rebate(String max_use_rebate) {
            this.max_use_rebate = max_use_rebate;
        }

        public String getUse_rebate() {
            return use_rebate;
        }

        public void setUse_rebate(String use_rebate) {
            this.use_rebate = use_rebate;
        }

        @Override
        public String toString() {
            return "Rebate{" +
                    "rebate='" + rebate + '\'' +
                    ", max_use_rebate='" + max_use_rebate + '\'' +
                    ", use_rebate='" + use_rebate + '\'' +
                    '}';
        }
    }

    /**
     * Inner class with a single count and the item list; count defaults to 0 and is stored apart
     * from items, so it is not computed from items.size().
     */
    public class CouponData {

        private int count;
        private ArrayList<Coupon> items;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<Coupon> getItems() {
            return items;
        }

        public void setItems(ArrayList<Coupon> items) {
            this.items = items;
        }

        /**
         * Prints count and items, with each Coupon using its own toString.
         */
        @Override
        public String toString() {
            return "CouponData{" +
                    "count=" + count +
                    ", items=" + items +
                    '}';
        }
    }
}
