/*
 * Pairs a pay id with an auth string for one way of paying, both held as text behind plain
 * accessors with no checks.
 */
package com.garleno.garleno.model;

/**
 * 类名：支付方式
 */
public class PayType {

    private String pay_id;
    private String pay_auth;

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_auth() {
        return pay_auth;
    }

    public void setPay_auth(String pay_auth) {
        this.pay_auth = pay_auth;
    }
}
