/*
 * Holds one delivery address and passes it between Android components as a Parcelable. Each region
 * level, province, city, district and town, is kept twice, as a plain field and a _name field, and
 * the pairs are set separately and never checked against each other. writeToParcel and the Parcel
 * constructor both walk the same fourteen strings and then one byte for the selection mark. Any
 * new field must be added to both at the same position.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名：收货地址
 * Parcelable, as an address is handed to the edit screen. isSelect only marks rows picked on screen.
 */
public class ReceivingAddress implements Parcelable {

    private String id;
    private String consignee;
    private String phone;
    private String province;
    private String province_name;
    private String city;
    private String city_name;
    private String district;
    private String district_name;
    private String town;
    private String town_name;
    private String address;
    /**
     * Any text other than the noted "1" is stored unchanged. This class offers no boolean view of
     * it.
     */
    private String is_default;//1-默认
    private String status;
    private boolean isSelect;

    /**
     * The only public constructor takes just the id. Every other string stays null, and isSelect
     * stays false, until a setter runs.
     */
    public ReceivingAddress(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTown_name() {
        return town_name;
    }

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Written in field order; the Parcel constructor reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.consignee);
        dest.writeString(this.phone);
        dest.writeString(this.province);
        dest.writeString(this.province_name);
        dest.writeString(this.city);
        dest.writeString(this.city_name);
        dest.writeString(this.district);
        dest.writeString(this.district_name);
        dest.writeString(this.town);
        dest.writeString(this.town_name);
        dest.writeString(this.address);
        dest.writeString(this.is_default);
        dest.writeString(this.status);
        // The flag goes out as one byte, 1 for true and 0 for false. It must stay the last write,
        // because the constructor reads the byte after all fourteen strings.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * If the read for consignee were removed, phone would receive the consignee text and province
     * the phone text, and so on down the list.
     */
    protected ReceivingAddress(Parcel in) {
        this.id = in.readString();
        this.consignee = in.readString();
        this.phone = in.readString();
        this.province = in.readString();
        this.province_name = in.readString();
        this.city = in.readString();
        this.city_name = in.readString();
        this.district = in.readString();
        this.district_name = in.readString();
        this.town = in.readString();
        this.town_name = in.readString();
        this.address = in.readString();
        this.is_default = in.readString();
        this.status = in.readString();
        // Any nonzero byte reads as true, so 1 comes back true and 0 false, matching
        // writeToParcel.
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when rebuilding instances,
     * so the name must stay.
     */
    public static final Creator<ReceivingAddress> CREATOR = new Creator<ReceivingAddress>() {
        @Override
        public ReceivingAddress createFromParcel(Parcel in) {
            return new ReceivingAddress(in);
        }

        @Override
        public ReceivingAddress[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for parcels holding
            // arrays of addresses.
            return new ReceivingAddress[size];
        }
    };
}
