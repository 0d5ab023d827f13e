/*
 * Carries one business-news module: its identifiers, name, icon, time and activity flag as
 * strings, a read flag as an int, and a list of BusinessMsgItem entries. Every method is a plain
 * getter or setter with no checks or conversion, so each string and the list stay null, and
 * is_read stays 0, until a setter or a deserializer fills them in. The nested item class follows
 * the same pattern for a single entry.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：生意资讯模块
 */
public class BusinessNews {

    private String group_id;
    private String module_id;
    private String module_name;
    private String module_icon_url;
    private String time;
    /**
     * is_activity is kept as text here and again on each item, and nothing in this class ties the
     * two values together.
     */
    private String is_activity;
    private int is_read;//0-未读 1-已读
    /**
     * The list is held by reference: the setter stores the caller's list and the getter hands back
     * that same object, so adding to the returned list changes this module.
     */
    private ArrayList<BusinessMsgItem> news_list;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_icon_url() {
        return module_icon_url;
    }

    public void setModule_icon_url(String module_icon_url) {
        this.module_icon_url = module_icon_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public ArrayList<BusinessMsgItem> getNews_list() {
        return news_list;
    }

    public void setNews_list(ArrayList<BusinessMsgItem> news_list) {
        this.news_list = news_list;
    }

    /**
     * One entry of news_list, with text fields only and no link back to the enclosing module; all
     * of its fields start null.
     */
    public static class BusinessMsgItem {

        private String id;
        private String name;
        private String banner;
        private String thumb;
        private String href_url;
        private String is_activity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getHref_url() {
            return href_url;
        }

        public void setHref_url(String href_url) {
            this.href_url = href_url;
        }

        public String getIs_activity() {
            return is_activity;
        }

        public void setIs_activity(String is_activity) {
            this.is_activity = is_activity;
        }
    }
}
