/*
 * Holds one dealer's public bank account as four string fields, each null until its setter is
 * called.
 */
package com.garleno.garleno.model;

/**
 * 类名：经销商对公账户
 */
public class AgentBank {

    private String bank_name;
    /**
     * Kept as a String, so leading zeros survive: "0012" stays "0012", where a number would lose
     * them.
     */
    private String bank_account;
    private String bank_code;
    private String bank_logo;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }
}
