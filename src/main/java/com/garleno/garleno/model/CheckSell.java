/*
 * Stores the fields of one check entry and makes it Parcelable. The fields are a type, an id, a
 * name and date, amounts as strings, a status as both a name and an int code, rule text, and
 * market and shop names. Only seven of the twelve fields cross a Parcel: check_id, check_name,
 * check_amount, check_rule, market_name, is_zong_name and shop_name, written and read in that
 * order.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckSell implements Parcelable {

    /**
     * check_type, check_date, status_name, status_code and giveout_amount are not written to the
     * Parcel. An instance rebuilt by CREATOR therefore has them at 0 or null, whatever the sender
     * held.
     */
    private int check_type;
    private int check_id;
    private String check_name;
    private String check_date;
    private String check_amount;
    private String status_name;
    private int status_code;
    private String check_rule;
    private String giveout_amount;
    private String market_name;
    private String is_zong_name;
    private String shop_name;

    public int getCheck_type() {
        return check_type;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    public int getCheck_id() {
        return check_id;
    }

    public void setCheck_id(int check_id) {
        this.check_id = check_id;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getCheck_name() {
        return check_name;
    }

    public void setCheck_name(String check_name) {
        this.check_name = check_name;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getCheck_amount() {
        return check_amount;
    }

    public void setCheck_amount(String check_amount) {
        this.check_amount = check_amount;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getCheck_rule() {
        return check_rule;
    }

    public void setCheck_rule(String check_rule) {
        this.check_rule = check_rule;
    }

    public String getGiveout_amount() {
        return giveout_amount;
    }

    public void setGiveout_amount(String giveout_amount) {
        this.giveout_amount = giveout_amount;
    }

    public String getMarket_name() {
        return market_name;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public String getIs_zong_name() {
        return is_zong_name;
    }

    public void setIs_zong_name(String is_zong_name) {
        this.is_zong_name = is_zong_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field.
     */
    public static Creator<CheckSell> getCREATOR() {
        return CREATOR;
    }


    public static final Creator<CheckSell> CREATOR = new Creator<CheckSell>() {
        @Override
        public CheckSell createFromParcel(Parcel in) {
            return new CheckSell(in);
        }

        @Override
        public CheckSell[] newArray(int size) {
            return new CheckSell[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // check_id goes first as an int and is read first with readInt. Changing this order or
        // type on one side only would shift every read that follows.
        dest.writeInt(check_id);
        dest.writeString(check_name);
        dest.writeString(check_amount);
        dest.writeString(check_rule);
        dest.writeString(market_name);
        dest.writeString(is_zong_name);
        dest.writeString(shop_name);
    }

    /**
     * This is the only constructor declared, so there is no implicit no-arg one. Code outside this
     * package and its subclasses gets instances only through CREATOR.
     */
    protected CheckSell(Parcel in) {
        this.check_id = in.readInt();
        this.check_name = in.readString();
        this.check_amount = in.readString();
        this.check_rule = in.readString();
        this.market_name = in.readString();
        this.is_zong_name = in.readString();
        this.shop_name = in.readString();
    }
}
