/*
 * Holds one bill: a years string, four amount strings (available, rebate, income and expenditure),
 * a list of ListBean amount and ratio pairs, and a list of RebateDetail rows. No totals are worked
 * out here. income and expenditure are not summed from the detail rows, and nothing checks the
 * ratios. Both lists stay null until set.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：返利账单
 */
public class RebateBill {

    private String years;
    private String available;
    private String rebate;
    private String income;
    private String expenditure;
    private ArrayList<ListBean> list;
    /**
     * Each row's direction is held in its positive flag, apart from the amount text. The two are
     * never compared, so an amount of "-10" with positive true is stored as given.
     */
    private ArrayList<RebateDetail> detail;

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public ArrayList<RebateDetail> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<RebateDetail> detail) {
        this.detail = detail;
    }

    /**
     * amount and ratio are raw text with no numeric conversion, so no product of amount and ratio
     * is computed here.
     */
    public static class ListBean {

        private String amount;
        private String ratio;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    public static class RebateDetail {

        private String icon;
        private String desc;
        private String date;
        private String amount;
        /**
         * A primitive boolean, so a row never given a value reads false, the expenditure side per
         * the note beside it.
         */
        private boolean positive;//true-收入 false-支出

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public boolean isPositive() {
            return positive;
        }

        public void setPositive(boolean positive) {
            this.positive = positive;
        }
    }
}
