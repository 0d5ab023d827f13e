/*
 * Holds a quota summary: brand name, image, effective date and three amount strings, plus a list
 * of entries with type, number, order code and creation time. All values are kept exactly as
 * given. quota, used and surplus are not computed from one another or from the entry list, so any
 * agreement between them rests on whoever fills the object.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：我的配额
 */
public class QuotaData {

    private String brand_name;
    private String img;
    private String effective_date;
    private String quota;
    private String used;
    /**
     * Not derived here. With quota "100" and used "30", surplus is whatever was set, not "70",
     * unless the source supplied that value.
     */
    private String surplus;
    /**
     * Null until setList runs, so a caller iterating it must tell a missing list apart from an
     * empty one.
     */
    private ArrayList<QuotaDataItem> list;

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public ArrayList<QuotaDataItem> getList() {
        return list;
    }

    public void setList(ArrayList<QuotaDataItem> list) {
        this.list = list;
    }

    public static class QuotaDataItem {

        private String type;
        private String num;
        private String order_code;
        private String create_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
