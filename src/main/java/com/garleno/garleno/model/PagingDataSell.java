/*
 * Generic over the item type T, so one wrapper can serve any page of report records, while the
 * year figures and the six-month lists keep their own fixed types. The two nested beans each pair
 * a month label with a float value, and the values are stored as given.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：提报记录分页模型
 * Besides the page of items it carries the year totals and the last six months for the charts.
 */
public class PagingDataSell<T> {

    private ArrayList<T> items;
    /**
     * The year figures are text, unlike the float values in the six-month beans, so they must be
     * parsed before any arithmetic.
     */
    private String year_num;//年度提报箱数
    private String year_amount;//年度返利金额
    /**
     * six_num and six_amount are separate lists, so entry i of one matches entry i of the other
     * only through their month text; nothing here enforces that match.
     */
    private ArrayList<SixNumBean> six_num;//近六月提报箱数
    private ArrayList<SixAmountBean> six_amount;//近六月返利金额

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public String getYear_num() {
        return year_num;
    }

    public void setYear_num(String year_num) {
        this.year_num = year_num;
    }

    public String getYear_amount() {
        return year_amount;
    }

    public void setYear_amount(String year_amount) {
        this.year_amount = year_amount;
    }

    public ArrayList<SixNumBean> getSix_num() {
        return six_num;
    }

    public void setSix_num(ArrayList<SixNumBean> six_num) {
        this.six_num = six_num;
    }

    public ArrayList<SixAmountBean> getSix_amount() {
        return six_amount;
    }

    public void setSix_amount(ArrayList<SixAmountBean> six_amount) {
        this.six_amount = six_amount;
    }

    /**
     * Static nested, so it does not depend on T and exists without a PagingDataSell.
     */
    public static class SixNumBean {

        private String month;
        /**
         * A float keeps about seven significant digits, so large or summed values lose precision.
         */
        private float num;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public float getNum() {
            return num;
        }

        public void setNum(float num) {
            this.num = num;
        }
    }

    public static class SixAmountBean {

        private String month;
        /**
         * 123456.78 is held as the float 123456.78125, which Float.toString still prints as
         * 123456.78.
         */
        private float amount;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }
}
