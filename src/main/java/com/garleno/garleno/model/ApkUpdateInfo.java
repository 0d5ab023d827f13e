/*
 * Carries six string facts about an app package update and implements Parcelable so it can be
 * passed through an Android Parcel. All six fields are strings, including size and version_code,
 * so any numeric comparison has to parse them first. writeToParcel and the Parcel constructor use
 * the same fixed order, so a new field must be added at the same position in both.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkUpdateInfo implements Parcelable{

    private String size;
    private String version_name;
    private String down_url;
    private String file_name;
    private String tips;
    private String version_code;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * No-arg constructor that leaves all six fields null until the setters fill them.
     */
    public ApkUpdateInfo() {
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    /**
     * The Parcelable machinery finds this CREATOR field by name. newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<ApkUpdateInfo> CREATOR = new Creator<ApkUpdateInfo>() {
        @Override
        public ApkUpdateInfo createFromParcel(Parcel in) {
            return new ApkUpdateInfo(in);
        }

        @Override
        public ApkUpdateInfo[] newArray(int size) {
            return new ApkUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields survive the round trip as null.
        dest.writeString(size);
        dest.writeString(version_name);
        dest.writeString(down_url);
        dest.writeString(file_name);
        dest.writeString(tips);
        dest.writeString(version_code);
    }

    protected ApkUpdateInfo(Parcel in){
        this.size = in.readString();
        this.version_name = in.readString();
        this.down_url = in.readString();
        this.file_name = in.readString();
        this.tips = in.readString();
        this.version_code = in.readString();
    }

}
