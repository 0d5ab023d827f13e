/*
 * Generic envelope for one server reply, with the endpoint-specific payload in data, typed by T,
 * and the remaining fields holding extra top-level keys beside it. It has no logic beyond getters,
 * setters and toString. When a reply leaves a key out, the field keeps its Java default: null for
 * references, 0 for status and false for success.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：接口返回数据的公用外层模型
 * success tells whether the call worked; status carries the code callers test (401, 600, 800 ...).
 * The fields after data are extra top-level keys that only some endpoints send.
 */
public class Result<T> {

    /**
     * A primitive int, so an absent key reads as 0 rather than as a missing value.
     */
    private int status;
    /**
     * Primitive, so a reply without this key reads as false.
     */
    private boolean success;
    /**
     * msg and message are separate fields, and each getter returns only its own key. Neither one
     * falls back to the other, so a caller has to read whichever one the endpoint fills.
     */
    private String msg;
    private String message;
    /**
     * Holds whatever T the caller asked for, and is null when the reply carries no data key.
     */
    private T data;
    private String flag;//收货地址提示标识
    private String certify_id;//人脸认证id
    private String order_code;//订单编号
    /**
     * brands and banner are null, not empty, when the reply leaves them out, so check them before
     * iterating.
     */
    private ArrayList<Brand> brands;//品牌列表
    private ArrayList<GoodsBanner> banner;//商品页banner
    private String data2;//业务员名字
    private String task_step;
    private String source_assemble_url;
    private String mini_code;
    /**
     * materials and sort are plain string lists in received order, and are null when absent.
     */
    private ArrayList<String> materials;
    private ArrayList<String> sort;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCertify_id() {
        return certify_id;
    }

    public void setCertify_id(String certify_id) {
        this.certify_id = certify_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public ArrayList<GoodsBanner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<GoodsBanner> banner) {
        this.banner = banner;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getTask_step() {
        return task_step;
    }

    public void setTask_step(String task_step) {
        this.task_step = task_step;
    }

    public String getSource_assemble_url() {
        return source_assemble_url;
    }

    public void setSource_assemble_url(String source_assemble_url) {
        this.source_assemble_url = source_assemble_url;
    }

    public String getMini_code() {
        return mini_code;
    }

    public void setMini_code(String mini_code) {
        this.mini_code = mini_code;
    }

    public ArrayList<String> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<String> materials) {
        this.materials = materials;
    }

    public ArrayList<String> getSort() {
        return sort;
    }

    public void setSort(ArrayList<String> sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Concatenates every field. Null fields print as the text null, and data and the lists
        // print through their own toString, so the output grows with the payload.
        return "Result{" +
                "status=" + status +
                ", success=" + success +
                ", msg='" + msg + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", flag='" + flag + '\'' +
                ", certify_id='" + certify_id + '\'' +
                ", order_code='" + order_code + '\'' +
                ", brands=" + brands +
                ", banner=" + banner +
                ", data2='" + data2 + '\'' +
                ", task_step='" + task_step + '\'' +
                ", source_assemble_url='" + source_assemble_url + '\'' +
                ", mini_code='" + mini_code + '\'' +
                ", materials=" + materials +
                ", sort=" + sort +
                '}';
    }
}
