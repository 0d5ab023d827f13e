/*
 * Holds one goods line for a return submission: id, quantity and remark, all set through the
 * constructor and changeable through setters.
 */
package com.garleno.garleno.model;

/**
 * 类名：退货提交商品
 * Sent as JSON, so the field names are the wire keys.
 */
public class GoodsUpload {

    private String oms_goods_id;
    /**
     * num is a string, so the quantity is passed on as text exactly as the caller formats it.
     */
    private String num;
    private String remark;

    public GoodsUpload(String oms_goods_id, String num, String remark) {
        this.oms_goods_id = oms_goods_id;
        this.num = num;
        this.remark = remark;
    }

    public String getOms_goods_id() {
        return oms_goods_id;
    }

    public void setOms_goods_id(String oms_goods_id) {
        this.oms_goods_id = oms_goods_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
