package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：分页列表公用模型
 * items holds the page; data is used by the one list whose payload is an object.
 */
public class PagingData<T> {

    private ArrayList<T> items;
    private T data;

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
