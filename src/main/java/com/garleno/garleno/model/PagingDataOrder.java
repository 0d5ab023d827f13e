/*
 * Holds one page of orders in two forms: the flat items list, and items2, made of Items2Bean
 * groups that each carry a month label, a total as text and their own list of Order. total_amount
 * holds the overall total as text. Nothing here keeps the two lists or the totals consistent with
 * each other.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：订单列表分页模型
 * items2 groups the orders of the page by month with each month's total.
 */
public class PagingDataOrder {

    private ArrayList<Order> items;
    private ArrayList<Items2Bean> items2;
    private String total_amount;//总金额

    public ArrayList<Order> getItems() {
        return items;
    }

    public void setItems(ArrayList<Order> items) {
        this.items = items;
    }

    public ArrayList<Items2Bean> getItems2() {
        return items2;
    }

    public void setItems2(ArrayList<Items2Bean> items2) {
        this.items2 = items2;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Static nested; month and total_amount are text, so sorting or summing them needs parsing
     * first.
     */
    public static class Items2Bean {

        private String month;//月份
        private String total_amount;//月订单总金额
        /**
         * The list is stored by reference and is null until it is set.
         */
        private ArrayList<Order> data;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public ArrayList<Order> getData() {
            return data;
        }

        public void setData(ArrayList<Order> data) {
            this.data = data;
        }
    }
}
