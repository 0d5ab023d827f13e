/*
 * Holds one material item as plain data: identifiers, brand info, title and text fields, share and
 * H5 links, file type, keywords, a video thumbnail, a list of uploaded file strings and two
 * view-state flags. Every member is a getter or setter over one field, with no checks or derived
 * values, and toString prints the whole state. The two booleans have initializers and start false,
 * while every other field stays null until something sets it.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class MaterialZone {

    private String id;
    private String goods_id;
    private String brand_id;
    private String brand_name;
    private String brand_img_url;
    private String relate_type;
    private String title;
    private String description;
    private String share_pic;
    private String h5_url;
    private String h5_share_url;
    private String time;
    private String content;
    private String intro;
    private String file_type;
    private String shares;
    private String key_words;
    private String video_thumb;
    /**
     * Holds whatever list reference setUpload_file was given; it is null until set, so callers
     * have to check before iterating.
     */
    private ArrayList<String> upload_file;
    private String mini_code;
    private String show_i;

    /**
     * Starts false, so a freshly built item shows its description collapsed until setAll(true) is
     * called.
     */
    private boolean isAll = false;          //是否全部展开描述内容
    /**
     * Starts false like isAll; apart from toString, only its getter and setter touch it.
     */
    private boolean is_show_qr = false;     //是否展示二维码按钮

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_img_url() {
        return brand_img_url;
    }

    public void setBrand_img_url(String brand_img_url) {
        this.brand_img_url = brand_img_url;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getH5_share_url() {
        return h5_share_url;
    }

    public void setH5_share_url(String h5_share_url) {
        this.h5_share_url = h5_share_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getKey_words() {
        return key_words;
    }

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object.
     */
    public ArrayList<String> getUpload_file() {
        return upload_file;
    }

    public void setUpload_file(ArrayList<String> upload_file) {
        this.upload_file = upload_file;
    }

    public String getMini_code() {
        return mini_code;
    }

    public void setMini_code(String mini_code) {
        this.mini_code = mini_code;
    }

    public String getShow_i() {
        return show_i;
    }

    public void setShow_i(String show_i) {
        this.show_i = show_i;
    }

    /**
     * This getter/setter pair is named from the boolean field isAll with its is prefix dropped, so
     * bean-style tools see a property called all rather than isAll.
     */
    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    /**
     * Unlike isAll, the field name is_show_qr keeps its is_ prefix, so the accessor reads
     * isIs_show_qr.
     */
    public boolean isIs_show_qr() {
        return is_show_qr;
    }

    public void setIs_show_qr(boolean is_show_qr) {
        this.is_show_qr = is_show_qr;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field in declaration order. String fields are wrapped in
        // single quotes, so a null one prints as 'null' (for example id='null'). upload_file,
        // isAll and is_show_qr print unquoted, and the list goes through ArrayList.toString as [a,
        // b].
        return "MaterialZone{" +
                "id='" + id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", brand_img_url='" + brand_img_url + '\'' +
                ", relate_type='" + relate_type + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", share_pic='" + share_pic + '\'' +
                ", h5_url='" + h5_url + '\'' +
                ", h5_share_url='" + h5_share_url + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", intro='" + intro + '\'' +
                ", file_type='" + file_type + '\'' +
                ", shares='" + shares + '\'' +
                ", key_words='" + key_words + '\'' +
                ", video_thumb='" + video_thumb + '\'' +
                ", upload_file=" + upload_file +
                ", mini_code='" + mini_code + '\'' +
                ", show_i='" + show_i + '\'' +
                ", isAll=" + isAll +
                ", is_show_qr=" + is_show_qr +
                '}';
    }
}
