/*
 * Describes a shift schedule: a rule picture, whether submitting is allowed, the months that can
 * be chosen, and a list of Schedule entries. Each Schedule combines fields from the server with
 * selectDate, which only a caller sets. ScheduleInfoBack holds the same key and date pair that a
 * Schedule carries.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：导购排班
 */
public class ScheduleInfo {

    private String rule_pic;
    /**
     * A primitive boolean, so it reads as false when the key is missing.
     */
    private boolean can_summit;//是否可提交
    /**
     * Each month is a string in received order, and the list is null when the reply omits it.
     */
    private ArrayList<String> optional;//可选月份
    private ArrayList<Schedule> schedule;

    public String getRule_pic() {
        return rule_pic;
    }

    public void setRule_pic(String rule_pic) {
        this.rule_pic = rule_pic;
    }

    public boolean isCan_summit() {
        return can_summit;
    }

    public void setCan_summit(boolean can_summit) {
        this.can_summit = can_summit;
    }

    public ArrayList<String> getOptional() {
        return optional;
    }

    public void setOptional(ArrayList<String> optional) {
        this.optional = optional;
    }

    public ArrayList<Schedule> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<Schedule> schedule) {
        this.schedule = schedule;
    }

    /**
     * selectDate only holds the date picked on screen.
     */
    public static class Schedule {

        /**
         * key identifies the entry. Together with date, it forms the pair that a ScheduleInfoBack
         * holds.
         */
        private String key;
        private String date;
        private String title;
        private String describe;
        private String display;
        /**
         * is_editable and is_weekend are false when absent. Their getters read isIs_ because the
         * bean prefix is is followed by the field name.
         */
        private boolean is_editable;
        private boolean is_weekend;
        /**
         * Null until a caller sets it, and no other method here reads or changes it.
         */
        private String selectDate;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public boolean isIs_editable() {
            return is_editable;
        }

        public void setIs_editable(boolean is_editable) {
            this.is_editable = is_editable;
        }

        public boolean isIs_weekend() {
            return is_weekend;
        }

        public void setIs_weekend(boolean is_weekend) {
            this.is_weekend = is_weekend;
        }

        public String getSelectDate() {
            return selectDate;
        }

        public void setSelectDate(String selectDate) {
            this.selectDate = selectDate;
        }
    }
}
