/*
 * Holds the competition-area data for one shop: its name, a rule link, an int sign-up state and a
 * list of ItemsBean. Each ItemsBean carries an area name, two time strings, a rank flag, a rank
 * value and an int state. Both classes are plain beans made only of private fields with matching
 * getters and setters.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：竞赛活动赛区详情
 * items lists the tiers (city, province, country) the shop takes part in.
 */
public class ActiveCompetitionVoteBean {

    /**
     * Null until set. The getter returns the stored list itself, so changes made through it change
     * this bean.
     */
    private ArrayList<ItemsBean> items;
    private String retailer_name;
    private String rule_link;//规则链接
    /**
     * Java gives int fields 0 by default, so a bean whose sign was never set reads as 0.
     */
    private int sign;//0-未报名 1-已上传待审核 ...

    public ArrayList<ItemsBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemsBean> items) {
        this.items = items;
    }

    public String getRetailer_name() {
        return retailer_name;
    }

    public void setRetailer_name(String retailer_name) {
        this.retailer_name = retailer_name;
    }

    public String getRule_link() {
        return rule_link;
    }

    public void setRule_link(String rule_link) {
        this.rule_link = rule_link;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    /**
     * is_rank is read as a property of that name, so its getter is getIs_rank().
     */
    public static class ItemsBean {

        private String remark;//赛区名称
        /**
         * Both times are kept as text, and nothing here parses or compares them.
         */
        private String effective_time;
        private String failure_time;
        /**
         * Defaults to false when never set.
         */
        private boolean is_rank;//是否有排名
        /**
         * rank is text, not a number, so ordering ranks needs parsing by the caller.
         */
        private String rank;
        /**
         * Defaults to 0 when never set.
         */
        private int state;//0-准备中 1-进行中 2-已结束

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getEffective_time() {
            return effective_time;
        }

        public void setEffective_time(String effective_time) {
            this.effective_time = effective_time;
        }

        public String getFailure_time() {
            return failure_time;
        }

        public void setFailure_time(String failure_time) {
            this.failure_time = failure_time;
        }

        public boolean getIs_rank() {
            return is_rank;
        }

        public void setIs_rank(boolean is_rank) {
            this.is_rank = is_rank;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
