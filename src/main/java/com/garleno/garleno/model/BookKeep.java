/*
 * Mutable record for one ledger entry: an id, amount, remark, an in_out marker, creation time, an
 * order flag, an order code and a rebate type. Every field is a String, including amount and the
 * flags, so the class does no arithmetic or validation and leaves parsing to callers.
 */
package com.garleno.garleno.model;

public class BookKeep {

    private String id;
    /**
     * amount stays a String here, so summing entries means converting each value, and a null or
     * non-numeric value would fail that conversion.
     */
    private String amount;
    private String remark;
    private String in_out;
    private String create_time;
    private String is_order;
    private String order_code;
    private String rebate_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIn_out() {
        return in_out;
    }

    public void setIn_out(String in_out) {
        this.in_out = in_out;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_order() {
        return is_order;
    }

    public void setIs_order(String is_order) {
        this.is_order = is_order;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getRebate_type() {
        return rebate_type;
    }

    public void setRebate_type(String rebate_type) {
        this.rebate_type = rebate_type;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order with each value in single quotes, which
        // keeps null distinguishable from an empty string in logs.
        return "BookKeep{" +
                "id='" + id + '\'' +
                ", amount='" + amount + '\'' +
                ", remark='" + remark + '\'' +
                ", in_out='" + in_out + '\'' +
                ", create_time='" + create_time + '\'' +
                ", is_order='" + is_order + '\'' +
                ", order_code='" + order_code + '\'' +
                ", rebate_type='" + rebate_type + '\'' +
                '}';
    }
}
