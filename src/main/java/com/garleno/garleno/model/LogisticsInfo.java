/*
 * Holds one logistics record as text fields plus an int read flag and a list of Goods. Getters and
 * setters store and return values as they are, with no copying, parsing or checks, so any field a
 * given use does not fill stays null. The class keeps no state beyond its own fields and has no
 * required order of calls.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：物流信息
 * Order routes use time and context; the logistics notices use the other fields.
 */
public class LogisticsInfo {

    private String time;
    private String context;
    private String ftime;
    private String content;
    private String state;
    private String order_code;
    private String express_code;
    private String logistics_name;
    /**
     * Both totals are text, so summing or comparing them means parsing each one first, and parsing
     * a null one throws.
     */
    private String total_amount;
    private String total_num;
    /**
     * A Java int defaults to 0, so a record whose flag was never set reads as unread.
     */
    private int is_read;//0-未读 1-已读
    /**
     * The setter keeps the caller's own ArrayList rather than a copy, so later edits to that list
     * show through getGoods_list; the list is null until it is set.
     */
    private ArrayList<Goods> goods_list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public ArrayList<Goods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }
}
