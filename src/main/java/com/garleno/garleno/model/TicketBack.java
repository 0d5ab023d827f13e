/*
 * Carries the six fields of a special invoice registration: name, tax number, address, phone, bank
 * and bank account. The constructor takes them in exactly that order. Because all six parameters
 * are Strings, swapping two of them still compiles but stores the values under the wrong keys.
 */
package com.garleno.garleno.model;

/**
 * 类名：注册专票信息
 * Sent as JSON, so the field names are the wire keys (the same as Invoice).
 */
public class TicketBack {

    private String name;
    private String tax_num;
    private String addr;
    private String phone;
    private String bank;
    private String bank_account;

    /**
     * Performs no checks, so null or empty arguments are stored exactly as passed.
     */
    public TicketBack(String name, String tax_num, String addr, String phone, String bank, String bank_account) {
        this.name = name;
        this.tax_num = tax_num;
        this.addr = addr;
        this.phone = phone;
        this.bank = bank;
        this.bank_account = bank_account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTax_num() {
        return tax_num;
    }

    public void setTax_num(String tax_num) {
        this.tax_num = tax_num;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }
}
