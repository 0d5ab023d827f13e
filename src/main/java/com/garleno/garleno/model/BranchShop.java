/*
 * Describes one branch shop. The only constructor takes branch_id and branch_name, so every other
 * field stays null until a setter fills it: the two consignee and phone pairs and the status.
 * There is no no-argument constructor, so any code that makes instances without these two values
 * cannot use plain new.
 */
package com.garleno.garleno.model;

/**
 * 类名：分店
 * The two-argument constructor fills branch_id and branch_name; ("", "") stands for no branch.
 */
public class BranchShop {

    private String branch_id;
    private String branch_name;
    /**
     * There are two consignee and phone pairs, the branch_ ones and the plain ones. Each is set
     * and read independently, with nothing copying one into the other.
     */
    private String branch_consignee;
    private String branch_phone;
    private String consignee;
    private String phone;
    /**
     * status is text, so checks on it are string comparisons.
     */
    private String status;

    public BranchShop(String branch_id, String branch_name) {
        this.branch_id = branch_id;
        this.branch_name = branch_name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_consignee() {
        return branch_consignee;
    }

    public void setBranch_consignee(String branch_consignee) {
        this.branch_consignee = branch_consignee;
    }

    public String getBranch_phone() {
        return branch_phone;
    }

    public void setBranch_phone(String branch_phone) {
        this.branch_phone = branch_phone;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
