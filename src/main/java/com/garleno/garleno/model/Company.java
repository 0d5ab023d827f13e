/*
 * Holds one company's id and name plus a selection flag, through plain getters and setters.
 */
package com.garleno.garleno.model;

/**
 * 类名：公司
 * isSelect only marks the company picked in the list.
 */
public class Company {

    private String company_id;
    private String company_name;
    /**
     * Defaults to false; the class does not enforce that only one Company is selected at a time.
     */
    private boolean isSelect;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
