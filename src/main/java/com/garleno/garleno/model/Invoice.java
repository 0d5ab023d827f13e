/*
 * Holds the details needed to issue an invoice to a company, as six text fields behind plain
 * getters and setters with no checks, so any field stays null until it is set.
 */
package com.garleno.garleno.model;

/**
 * 类名：专票信息
 */
public class Invoice {

    private String name;
    /**
     * The tax number is kept as text, so leading zeros and letters are preserved exactly.
     */
    private String tax_num;
    private String addr;
    private String phone;
    private String bank;
    /**
     * The account number is a String, so a long run of digits can never overflow or lose its
     * leading zeros.
     */
    private String bank_account;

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
