/*
 * Holds one message that a web page passes to native code. This class requires no field: which
 * ones are set depends on type, and all the others stay null. Similar names such as desc and
 * description, link and url, and img and imgUrl are separate keys. Nothing here merges them, so a
 * handler has to read the one its page actually sends.
 */
package com.garleno.garleno.model;

/**
 * 类名：网页调用原生的消息
 * Parsed from the JSON a page sends; type picks the action, the other fields are its parameters.
 */
public class WebType {

    /**
     * Null when the page leaves it out. Compare it with the constant on the left side of equals so
     * that a null type doesn't throw.
     */
    private String type;
    private String title;
    private String desc;
    private String description;
    private String link;
    private String url;
    private String img;
    private String imgUrl;
    private String form;
    /**
     * Held as a string, not a boolean, so handlers must compare text rather than test truth.
     */
    private String is_forward;
    private String banner_id;
    private String banner_type;
    private String brand;
    /**
     * A single string here, unlike the list with the same name in Result.
     */
    private String materials;
    private String order_token;
    /**
     * share_link and share_pic are separate keys alongside link, url, img and imgUrl, and none of
     * them falls back to another.
     */
    private String share_link;
    private String share_pic;
    private String surprise_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(String is_forward) {
        this.is_forward = is_forward;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public String getOrder_token() {
        return order_token;
    }

    public void setOrder_token(String order_token) {
        this.order_token = order_token;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getSurprise_type() {
        return surprise_type;
    }

    public void setSurprise_type(String surprise_type) {
        this.surprise_type = surprise_type;
    }
}
