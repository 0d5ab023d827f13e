/*
 * Holds one contract's status code, status name, signing and expiry dates, and content, all as
 * strings with plain accessors and no validation.
 */
package com.garleno.garleno.model;

/**
 * 类名：合同
 */
public class Contract {

    /**
     * status and status_name are independent fields, and nothing here derives one from the other.
     */
    private String status;
    private String status_name;
    /**
     * Dates are kept as text, so comparing or ordering them needs parsing by the caller.
     */
    private String sign_date;
    private String expire_date;
    private String content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getSign_date() {
        return sign_date;
    }

    public void setSign_date(String sign_date) {
        this.sign_date = sign_date;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
