/*
 * Holds one salesperson visit activity as fields, with plain getters and setters that copy values
 * in and out unchanged. Times, names and the role are kept as strings, while stars is an int that
 * reads 0 when no value has been set.
 */
package com.garleno.garleno.model;

/**
 * 类名：业务员拜访活动
 */
public class BusinessSales {

    private String activity_id;
    private String activity_time;
    private String enter_time;
    private String user_name;
    private String user_role;
    private String star_title;
    /**
     * Unlike the score model, where stars is a String, stars here is a whole number, so an unset
     * rating reads as 0 rather than null.
     */
    private int stars;
    /**
     * is_comment is text, not a boolean, and this class gives its values no meaning.
     */
    private String is_comment;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public void setActivity_time(String activity_time) {
        this.activity_time = activity_time;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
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

    public String getStar_title() {
        return star_title;
    }

    public void setStar_title(String star_title) {
        this.star_title = star_title;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }
}
