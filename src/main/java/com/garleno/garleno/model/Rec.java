/*
 * Carries a monthly rebate statement: the month, discount and degree figures, settlement totals,
 * an image string, and a list of RecItem rows for the orders behind them. Every value, including
 * rate, days and status in each row, is a String, so numeric or status checks need parsing or
 * String equality. RecItem is a non-static inner class, so instances made in Java code need an
 * enclosing Rec. Rec.toString prints the rows through RecItem.toString.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class Rec {
    //累计金额：截止到上个月，vip享返点的累计返点额度
    private String month;
    private String discount;
    private String total_degree;
    private String used_degree;

    //可用余额：总额度-已使用额度
    private String discount_total;
    private String discount_settle;
    /**
     * discount_balance is stored as received, not computed from discount_total and
     * discount_settle. Values such as "100", "40" and "60" are three independent strings, and
     * nothing here keeps them consistent.
     */
    private String discount_balance;

    //是否存在quota
    private String image;
    /**
     * Null until set or supplied; each RecItem is one order row.
     */
    private ArrayList<RecItem> list;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotal_degree() {
        return total_degree;
    }

    public void setTotal_degree(String total_degree) {
        this.total_degree = total_degree;
    }

    public String getUsed_degree() {
        return used_degree;
    }

    public void setUsed_degree(String used_degree) {
        this.used_degree = used_degree;
    }

    public String getDiscount_total() {
        return discount_total;
    }

    public void setDiscount_total(String discount_total) {
        this.discount_total = discount_total;
    }

    public String getDiscount_settle() {
        return discount_settle;
    }

    public void setDiscount_settle(String discount_settle) {
        this.discount_settle = discount_settle;
    }

    public String getDiscount_balance() {
        return discount_balance;
    }

    public void setDiscount_balance(String discount_balance) {
        this.discount_balance = discount_balance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list reference, so edits made through it change this Rec.
     */
    public ArrayList<RecItem> getList() {
        return list;
    }

    public void setList(ArrayList<RecItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Lists each field, then list through ArrayList.toString, which calls RecItem.toString per
        // row, giving list=[RecItem{...}]; a null list prints list=null.
        return "Rec{" +
                "month='" + month + '\'' +
                ", discount='" + discount + '\'' +
                ", total_degree='" + total_degree + '\'' +
                ", used_degree='" + used_degree + '\'' +
                ", discount_total='" + discount_total + '\'' +
                ", discount_settle='" + discount_settle + '\'' +
                ", discount_balance='" + discount_balance + '\'' +
                ", image='" + image + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * 字段说明：
     * order_id：订单id
     * order_code：订单编号
     * order_amount订单下单总金额
     * amount：订单参与quota总额
     * discount_amount：当前月待结算返点
     * rate：返点比例 %
     * days：账期时效 天
     * status：订单状态  1-本轮结算 2-已结算 3-未结算 4-待调货（未结算额度统一——粉色字体）
     * status_show：状态
     * starting_time：结算开始时间 格式2020-10-10
     */
    public class RecItem {
        /**
         * All ten fields are Strings. Per the Javadoc, status holds codes "1" to "4", so compare
         * it with "2".equals(status) rather than ==, since == on Strings tests identity.
         */
        private String order_id;
        private String order_code;
        private String amount;
        private String order_amount;
        private String discount_amount;
        /**
         * rate is a percent figure and days a day count, both as text such as "5" and "30".
         * Converting them needs Integer or Double parsing, which throws NumberFormatException on
         * an empty string.
         */
        private String rate;
        private String days;
        private String status;
        private String status_show;
        /**
         * starting_time is a yyyy-MM-dd string; turning it into a date needs a parser with that
         * pattern.
         */
        private String starting_time;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(String discount_amount) {
            this.discount_amount = discount_amount;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_show() {
            return status_show;
        }

        public void setStatus_show(String status_show) {
            this.status_show = status_show;
        }

        public String getStarting_time() {
            return starting_time;
        }

        public void setStarting_time(String starting_time) {
            this.starting_time = starting_time;
        }

        @Override
        public String toString() {
            // Wraps every field in single quotes, so a null status shows as status='null'.
            return "RecItem{" +
                    "order_id='" + order_id + '\'' +
                    ", order_code='" + order_code + '\'' +
                    ", amount='" + amount + '\'' +
                    ", order_amount='" + order_amount + '\'' +
                    ", discount_amount='" + discount_amount + '\'' +
                    ", rate='" + rate + '\'' +
                    ", days='" + days + '\'' +
                    ", status='" + status + '\'' +
                    ", status_show='" + status_show + '\'' +
                    ", starting_time='" + starting_time + '\'' +
                    '}';
        }
    }
}
