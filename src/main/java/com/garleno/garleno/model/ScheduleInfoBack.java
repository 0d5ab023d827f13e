package com.garleno.garleno.model;

/**
 * 类名：排班提交
 * Sent as JSON, so the field names are the wire keys.
 */
public class ScheduleInfoBack {

    private String key;
    private String date;

    public ScheduleInfoBack(String key, String date) {
        this.key = key;
        this.date = date;
    }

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
}
