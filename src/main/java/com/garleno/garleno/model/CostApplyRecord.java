/*
 * Holds one expense application record and is Parcelable, so Android can rebuild it from a Parcel:
 * CREATOR hands the Parcel to the protected constructor, which fills the fields from what
 * writeToParcel wrote. Adding or moving a field means changing both methods the same way, or later
 * values are read into the wrong fields.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 类名：费用申请记录
 * Parcelable, as the record is handed to the detail screen.
 */
public class CostApplyRecord implements Parcelable {

    private String type_name;
    private String amount;
    private String content;
    private String add_time;
    private String status;
    private ArrayList<String> pic_json;

    /**
     * The no-argument constructor leaves every field null, for callers or deserializers that fill
     * the record through setters.
     */
    public CostApplyRecord() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getPic_json() {
        return pic_json;
    }

    public void setPic_json(ArrayList<String> pic_json) {
        this.pic_json = pic_json;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a string list, with no file
        // descriptors.
        return 0;
    }

    /**
     * Written in field order; the Parcel constructor reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type_name);
        dest.writeString(this.amount);
        dest.writeString(this.content);
        dest.writeString(this.add_time);
        dest.writeString(this.status);
        // A null pic_json is written as a null-list marker, and createStringArrayList then returns
        // null, so the null survives the round trip.
        dest.writeStringList(this.pic_json);
    }

    protected CostApplyRecord(Parcel in) {
        this.type_name = in.readString();
        this.amount = in.readString();
        this.content = in.readString();
        this.add_time = in.readString();
        this.status = in.readString();
        this.pic_json = in.createStringArrayList();
    }

    public static final Creator<CostApplyRecord> CREATOR = new Creator<CostApplyRecord>() {
        @Override
        public CostApplyRecord createFromParcel(Parcel in) {
            return new CostApplyRecord(in);
        }

        @Override
        public CostApplyRecord[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new CostApplyRecord[size];
        }
    };
}
