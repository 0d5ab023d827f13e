/*
 * Holds one product-page banner: image, app_type, route and title, all strings with plain
 * accessors.
 */
package com.garleno.garleno.model;

/**
 * 类名：商品页banner
 */
public class GoodsBanner {

    private String img;
    private String app_type;//1-网页 2-商品 5-限时活动
    /**
     * route is stored as given; this class does not read app_type to decide how route is used.
     */
    private String route;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
