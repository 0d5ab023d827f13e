/*
 * Holds a status string and a list of Contract entries; the getter returns the stored list itself,
 * so changes made through it affect this object.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：合同列表
 */
public class ContractList {

    private String status;
    private ArrayList<Contract> list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Contract> getList() {
        return list;
    }

    public void setList(ArrayList<Contract> list) {
        this.list = list;
    }
}
