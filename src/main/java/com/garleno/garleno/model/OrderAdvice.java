/*
 * Holds one suggested order, made up of its push id, information text, reason and add time,
 * together with its list of Goods and a boolean flag. Nothing in the class recomputes the flag
 * from the list.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：建议订单
 * allSelct only marks an advice whose goods are all ticked.
 */
public class OrderAdvice {

    private String push_order_id;
    private String information;
    private String reason;
    private String add_time;
    private ArrayList<Goods> goods;
    /**
     * Defaults to false, and no method here updates it when goods are added or changed, so the
     * caller must keep it in step with the list.
     */
    private boolean allSelct;

    public String getPush_order_id() {
        return push_order_id;
    }

    public void setPush_order_id(String push_order_id) {
        this.push_order_id = push_order_id;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    /**
     * Named getAllSelct rather than isAllSelct, so bean tools still see a property called
     * allSelct.
     */
    public boolean getAllSelct() {
        return allSelct;
    }

    public void setAllSelct(boolean allSelct) {
        this.allSelct = allSelct;
    }
}
