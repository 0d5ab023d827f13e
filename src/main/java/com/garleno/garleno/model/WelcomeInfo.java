/*
 * Holds eight values: a name and two more Strings (android_image_url, android_link), plus five
 * ints (page_id, is_default, status, is_countdown, countdown_time). Each has a plain getter and
 * setter with no checks, and toString prints them all in declaration order.
 */
package com.garleno.garleno.model;

/**
 * No constructor is declared, so Java supplies a no-argument one, and every field starts as null
 * or 0 until a setter runs.
 */
public class WelcomeInfo {

    private String name;
    private String android_image_url;
    private int page_id;
    private int is_default;
    private int status;
    /**
     * is_default, status and is_countdown are ints rather than booleans, so any integer can be
     * stored. Code reading them compares numbers, and no range is enforced here.
     */
    private int is_countdown;
    private int countdown_time;
    private String android_link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAndroid_image_url() {
        return android_image_url;
    }

    public void setAndroid_image_url(String android_image_url) {
        this.android_image_url = android_image_url;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_countdown() {
        return is_countdown;
    }

    public void setIs_countdown(int is_countdown) {
        this.is_countdown = is_countdown;
    }

    public int getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    public String getAndroid_link() {
        return android_link;
    }

    public void setAndroid_link(String android_link) {
        this.android_link = android_link;
    }

    @Override
    public String toString() {
        return "WelcomeInfo{" +
                "name='" + name + '\'' +
                ", android_image_url='" + android_image_url + '\'' +
                ", page_id=" + page_id +
                ", is_default=" + is_default +
                ", status=" + status +
                ", is_countdown=" + is_countdown +
                ", countdown_time=" + countdown_time +
                ", android_link='" + android_link + '\'' +
                '}';
    }
}
