/*
 * Holds one quota goods row as seven strings, from basis_id to remaining, each stored and returned
 * unchanged. quota, used and remaining are not checked against each other here. Every field stays
 * null until its setter runs, since no constructor fills them.
 */
package com.garleno.garleno.model;

/**
 * 类名：配额商品
 */
public class QuotaGoods {

    private String basis_id;
    private String goods_name;
    private String cover;
    /**
     * Raw text; no date parsing or format check happens here.
     */
    private String effective_time;
    private String quota;
    private String used;
    private String remaining;

    public String getBasis_id() {
        return basis_id;
    }

    public void setBasis_id(String basis_id) {
        this.basis_id = basis_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(String effective_time) {
        this.effective_time = effective_time;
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

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }
}
