package com.garleno.garleno.model;

/**
 * 类名：POSM图片提交
 * Sent as JSON, so the field names are the wire keys.
 */
public class PosmImgBack {

    private String type_id;
    private String img;

    public PosmImgBack(String type_id, String img) {
        this.type_id = type_id;
        this.img = img;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
