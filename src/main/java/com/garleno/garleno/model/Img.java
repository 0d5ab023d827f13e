/*
 * Holds one home-page image or icon entry: an image URL plus text fields for titles, names, links,
 * routes, types, ids, sharing and a description, and one boolean, is_forward. Every member except
 * the constructor is a plain getter or setter, and the constructor sets only img, so every other
 * string starts null and is_forward starts false. Nothing in the class chooses between its several
 * link and route fields or checks that they agree.
 */
package com.garleno.garleno.model;

/**
 * 类名：首页图片及图标
 */
public class Img {

    private String id;
    private String img;
    private String title;
    private String name;
    private String icon;
    private String detail;
    private String type;
    private String key;
    private String key_id;
    /**
     * click is text, not a boolean or a count, and this class gives it no meaning.
     */
    private String click;
    private String msg;
    /**
     * link, mark_link, button_link and route are separate strings, and none of the getters falls
     * back to another when its own value is null.
     */
    private String link;
    private String mark_link;
    private String button_link;
    private String route;
    private String app_type;
    private String brand_id;
    private String banner_type;
    private String description;
    /**
     * share_route and share_pic are stored apart from route and img, so a shared entry can point
     * somewhere other than the one it shows.
     */
    private String share_route;
    private String share_pic;
    private boolean is_forward;//是否可分享

    /**
     * The only constructor takes the image URL, so there is no no-argument constructor; for
     * example, new Img(url) leaves title, route and is_forward at null, null and false.
     */
    public Img(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMark_link() {
        return mark_link;
    }

    public void setMark_link(String mark_link) {
        this.mark_link = mark_link;
    }

    public String getButton_link() {
        return button_link;
    }

    public void setButton_link(String button_link) {
        this.button_link = button_link;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShare_route() {
        return share_route;
    }

    public void setShare_route(String share_route) {
        this.share_route = share_route;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public boolean isIs_forward() {
        return is_forward;
    }

    /**
     * is_forward reads false when never set, so an entry built from a URL alone reports false from
     * isIs_forward.
     */
    public void setIs_forward(boolean is_forward) {
        this.is_forward = is_forward;
    }
}
