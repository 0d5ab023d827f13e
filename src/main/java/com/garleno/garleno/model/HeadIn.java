/*
 * Holds a shop's name, account, code, parent id and door photo as text, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the five fields in one fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * lists must stay in step: a Parcel has no field names, so a swap would put each value into the
 * wrong field.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadIn implements Parcelable {
    private String name;//名称
    private String account;//账号
    private String mdm_code;//mdm编码
    private String parent_id;
    private String door_photo;//门面照片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMdm_code() {
        return mdm_code;
    }

    public void setMdm_code(String mdm_code) {
        this.mdm_code = mdm_code;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getDoor_photo() {
        return door_photo;
    }

    public void setDoor_photo(String door_photo) {
        this.door_photo = door_photo;
    }

    @Override
    public String toString() {
        return "HeadIn{" +
                "name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", mdm_code='" + mdm_code + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", door_photo='" + door_photo + '\'' +
                '}';
    }


    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. writeString accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.account);
        dest.writeString(this.mdm_code);
        dest.writeString(this.parent_id);
        dest.writeString(this.door_photo);
    }

    /**
     * The no-arg constructor leaves all five fields null until the setters fill them.
     */
    public HeadIn() {
    }

    protected HeadIn(Parcel in) {
        this.name = in.readString();
        this.account = in.readString();
        this.mdm_code = in.readString();
        this.parent_id = in.readString();
        this.door_photo = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild HeadIn objects and arrays from
     * a Parcel. newArray only allocates slots, each starting null.
     */
    public static final Parcelable.Creator<HeadIn> CREATOR = new Parcelable.Creator<HeadIn>() {
        @Override
        public HeadIn createFromParcel(Parcel source) {
            return new HeadIn(source);
        }

        @Override
        public HeadIn[] newArray(int size) {
            return new HeadIn[size];
        }
    };
}
