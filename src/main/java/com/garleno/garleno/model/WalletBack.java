/*
 * Carries a balance, an is_sign value and a content string, all as Strings, plus a list of Wallet
 * items. Getters and setters pass values through unchanged.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：钱包相关接口返回参数公用模型
 */
public class WalletBack {


    private String balance;
    private String is_sign;
    private String content;
    private ArrayList<Wallet> items;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object. It is null until setItems is called.
     */
    public ArrayList<Wallet> getItems() {
        return items;
    }

    public void setItems(ArrayList<Wallet> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "WalletBack{" +
                "balance='" + balance + '\'' +
                ", is_sign='" + is_sign + '\'' +
                ", content='" + content + '\'' +
                ", items=" + items +
                '}';
    }
}
