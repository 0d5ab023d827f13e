/*
 * Holds one return request's detail: order code, time, remark, totals, image references, the
 * returned goods and an operation log. The goods reuse the nested Goods type of Returns instead of
 * a type of their own, so a change to that type also changes what this class holds. The class has
 * only getters and setters, and its lists are null when absent.
 */
package com.garleno.garleno.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类名：退货详情
 */
public class ReturnDetail {

    private String order_code;
    private String time;
    private String remark;
    /**
     * Both totals are strings kept exactly as received. Any arithmetic needs parsing first, and
     * parsing fails on non-numeric text.
     */
    private String total_back_num;
    private String total_back_amount;
    /**
     * Each image is a string, and the list is null when the reply has none.
     */
    private ArrayList<String> images;
    private ArrayList<Returns.Goods> goods;
    /**
     * ArrayList is itself Serializable, and Log is too, so this list can be passed on as one
     * extra. ReturnDetail itself does not implement Serializable.
     */
    private ArrayList<Log> log;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTotal_back_num() {
        return total_back_num;
    }

    public void setTotal_back_num(String total_back_num) {
        this.total_back_num = total_back_num;
    }

    public String getTotal_back_amount() {
        return total_back_amount;
    }

    public void setTotal_back_amount(String total_back_amount) {
        this.total_back_amount = total_back_amount;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Returns.Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Returns.Goods> goods) {
        this.goods = goods;
    }

    public ArrayList<Log> getLog() {
        return log;
    }

    public void setLog(ArrayList<Log> log) {
        this.log = log;
    }

    /**
     * Serializable, as the log is handed to the record screen.
     */
    public static class Log implements Serializable {

        /**
         * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
         * removing or renaming a field changes it.
         */
        private String operator;
        private String time;
        private String remark;

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
