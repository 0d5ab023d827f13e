/*
 * Holds the evaluation details of one visit activity: time, user name, role, stars, content text
 * and is_comment, all as strings with plain getters and setters. No field is checked or converted,
 * so each one is null until it is set.
 */
package com.garleno.garleno.model;

/**
 * 类名：拜访活动评价详情
 * stars is text and parsed by the caller.
 */
public class BusinessScore {

    private String activity_time;
    private String user_name;
    private String user_role;
    /**
     * Kept as a String, so a missing value is null rather than 0, and whatever number format
     * arrives is stored unchanged.
     */
    private String stars;
    private String content;
    private String is_comment;

    public String getActivity_time() {
        return activity_time;
    }

    public void setActivity_time(String activity_time) {
        this.activity_time = activity_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }
}
