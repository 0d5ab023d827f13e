/*
 * One wallet record holding flag, flag_name, type_name, amount, order_code and time, all strings.
 * It implements Parcelable so it can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR is what the platform calls to
 * rebuild the object on the receiving side.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名：钱包明细
 * Parcelable, as an entry is handed to the detail screen.
 */
public class Wallet implements Parcelable {

    private String flag;
    private String flag_name;
    private String type_name;
    private String amount;
    private String order_code;
    private String time;

    /**
     * The Parcel constructor is protected, so other code creates instances through this
     * constructor or through CREATOR.
     */
    public Wallet() {
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag_name() {
        return flag_name;
    }

    public void setFlag_name(String flag_name) {
        this.flag_name = flag_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Written in field order; the Parcel constructor reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so absent fields round-trip as null.
        dest.writeString(this.flag);
        dest.writeString(this.flag_name);
        dest.writeString(this.type_name);
        dest.writeString(this.amount);
        dest.writeString(this.order_code);
        dest.writeString(this.time);
    }

    /**
     * Reads the six strings back in the order they were written. A new field must go at the same
     * position here and in writeToParcel; otherwise every later field shifts by one.
     */
    protected Wallet(Parcel in) {
        this.flag = in.readString();
        this.flag_name = in.readString();
        this.type_name = in.readString();
        this.amount = in.readString();
        this.order_code = in.readString();
        this.time = in.readString();
    }

    /**
     * Parcelable requires a public static field with exactly this name, because the platform finds
     * it by name when it unparcels a Wallet.
     */
    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new Wallet[size];
        }
    };
}
