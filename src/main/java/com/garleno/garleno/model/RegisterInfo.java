/*
 * Gathers 38 string values into one object and carries it between Android components as a
 * Parcelable. By name, the fields fall into groups: account details, two parallel address sets of
 * seven fields each (one plain and one prefixed rd), shop and licence details with their photo
 * strings, and ids and location values at the end. Nothing here validates, trims or links fields;
 * a value is only stored, returned, and written to or read from a parcel. writeToParcel and the
 * Parcel constructor list all 38 fields in the same order and must be kept matched.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名：注册信息
 * Parcelable, as it is handed along the register screens. Every field starts as "" so the
 * screens can test and send it before it is filled.
 */
public class RegisterInfo implements Parcelable {

    /**
     * The initial "" holds only for objects made with the no-arg constructor. The Parcel
     * constructor replaces every field with what it reads, and setters accept null, so callers
     * cannot count on a non-null value.
     */
    private String type = "";
    private String loginAccount = "";
    private String password = "";
    private String mdmCode = "";
    private String recommend_code = "";
    private String shop_code = "";
    private String name = "";
    /**
     * This is the first of seven address fields, consignee through address. The rd fields below
     * repeat the same seven names and are set and sent on their own, with no copying between the
     * two sets.
     */
    private String consignee = "";
    private String phone = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String town = "";
    private String address = "";
    /**
     * This is the second address set. Filling it leaves the consignee through address fields above
     * unchanged, and the reverse also holds.
     */
    private String rdConsignee = "";
    private String rdPhone = "";
    private String rdProvince = "";
    private String rdCity = "";
    private String rdDistrict = "";
    private String rdTown = "";
    private String rdAddress = "";
    private String shopName = "";
    private String businessCode = "";
    /**
     * scanning_shop_name and scanning_business_code are separate from shopName and businessCode.
     * Setting one pair leaves the other untouched, so the two pairs may disagree.
     */
    private String scanning_shop_name = "";
    private String scanning_business_code = "";
    private String businessPic = "";
    /**
     * food_license_code, business_code_by_food and food_license_code_enter are three independent
     * strings. Nothing here fills one from another or compares them.
     */
    private String food_license_code = "";
    private String food_license_photo = "";
    private String business_code_by_food = "";
    private String food_license_code_enter = "";
    /**
     * businessPic, food_license_photo and door_photo are plain strings; this class loads or checks
     * no file or image.
     */
    private String door_photo = "";
    private String ticketInfo = "";
    private String parent_id = "";
    private String shopRegisterId = "";
    private String companyId = "";
    /**
     * lat and lng are kept as text, so "" means not yet set and no numeric range is checked. A
     * caller needing coordinates must parse both.
     */
    private String lat = "";
    private String lng = "";
    private String device_id = "";

    /**
     * Leaves every field at its "" initial value; callers then fill them through the setters.
     */
    public RegisterInfo() {
    }

    /**
     * Getters return the stored reference directly. On an object from the no-arg constructor with
     * no setter call, each returns "" rather than null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public void setMdmCode(String mdmCode) {
        this.mdmCode = mdmCode;
    }

    public String getRecommend_code() {
        return recommend_code;
    }

    public void setRecommend_code(String recommend_code) {
        this.recommend_code = recommend_code;
    }

    public String getShop_code() {
        return shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRdConsignee() {
        return rdConsignee;
    }

    public void setRdConsignee(String rdConsignee) {
        this.rdConsignee = rdConsignee;
    }

    public String getRdPhone() {
        return rdPhone;
    }

    public void setRdPhone(String rdPhone) {
        this.rdPhone = rdPhone;
    }

    public String getRdProvince() {
        return rdProvince;
    }

    public void setRdProvince(String rdProvince) {
        this.rdProvince = rdProvince;
    }

    public String getRdCity() {
        return rdCity;
    }

    public void setRdCity(String rdCity) {
        this.rdCity = rdCity;
    }

    public String getRdDistrict() {
        return rdDistrict;
    }

    public void setRdDistrict(String rdDistrict) {
        this.rdDistrict = rdDistrict;
    }

    public String getRdTown() {
        return rdTown;
    }

    public void setRdTown(String rdTown) {
        this.rdTown = rdTown;
    }

    public String getRdAddress() {
        return rdAddress;
    }

    public void setRdAddress(String rdAddress) {
        this.rdAddress = rdAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getScanning_shop_name() {
        return scanning_shop_name;
    }

    public void setScanning_shop_name(String scanning_shop_name) {
        this.scanning_shop_name = scanning_shop_name;
    }

    public String getScanning_business_code() {
        return scanning_business_code;
    }

    public void setScanning_business_code(String scanning_business_code) {
        this.scanning_business_code = scanning_business_code;
    }

    public String getBusinessPic() {
        return businessPic;
    }

    public void setBusinessPic(String businessPic) {
        this.businessPic = businessPic;
    }

    public String getFood_license_code() {
        return food_license_code;
    }

    public void setFood_license_code(String food_license_code) {
        this.food_license_code = food_license_code;
    }

    public String getFood_license_photo() {
        return food_license_photo;
    }

    public void setFood_license_photo(String food_license_photo) {
        this.food_license_photo = food_license_photo;
    }

    public String getBusiness_code_by_food() {
        return business_code_by_food;
    }

    public void setBusiness_code_by_food(String business_code_by_food) {
        this.business_code_by_food = business_code_by_food;
    }

    public String getFood_license_code_enter() {
        return food_license_code_enter;
    }

    public void setFood_license_code_enter(String food_license_code_enter) {
        this.food_license_code_enter = food_license_code_enter;
    }

    public String getDoor_photo() {
        return door_photo;
    }

    public void setDoor_photo(String door_photo) {
        this.door_photo = door_photo;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getShopRegisterId() {
        return shopRegisterId;
    }

    public void setShopRegisterId(String shopRegisterId) {
        this.shopRegisterId = shopRegisterId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects, only strings.
        return 0;
    }

    /**
     * Written in field order; the Parcel constructor reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString also accepts null, and the matching readString returns null. So a
        // field set to null stays null after the trip instead of going back to "".
        dest.writeString(this.type);
        dest.writeString(this.loginAccount);
        dest.writeString(this.password);
        dest.writeString(this.mdmCode);
        dest.writeString(this.recommend_code);
        dest.writeString(this.shop_code);
        dest.writeString(this.name);
        dest.writeString(this.consignee);
        dest.writeString(this.phone);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.town);
        dest.writeString(this.address);
        // The rd set starts here. Its seven writes come right after the plain address set's seven,
        // and the constructor reads them back in that same block.
        dest.writeString(this.rdConsignee);
        dest.writeString(this.rdPhone);
        dest.writeString(this.rdProvince);
        dest.writeString(this.rdCity);
        dest.writeString(this.rdDistrict);
        dest.writeString(this.rdTown);
        dest.writeString(this.rdAddress);
        dest.writeString(this.shopName);
        dest.writeString(this.businessCode);
        dest.writeString(this.scanning_shop_name);
        dest.writeString(this.scanning_business_code);
        dest.writeString(this.businessPic);
        dest.writeString(this.food_license_code);
        dest.writeString(this.food_license_photo);
        dest.writeString(this.business_code_by_food);
        dest.writeString(this.food_license_code_enter);
        dest.writeString(this.door_photo);
        dest.writeString(this.ticketInfo);
        dest.writeString(this.parent_id);
        dest.writeString(this.shopRegisterId);
        dest.writeString(this.companyId);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        // This is the 38th and last write. A new field added after it needs a matching read after
        // device_id in the constructor.
        dest.writeString(this.device_id);
    }

    /**
     * The "" field initialisers run first, and then each readString overwrites its field. If the
     * type read were removed, loginAccount would get the type text and password the loginAccount
     * text, with every later field shifted one place and type left at "".
     */
    protected RegisterInfo(Parcel in) {
        this.type = in.readString();
        this.loginAccount = in.readString();
        this.password = in.readString();
        this.mdmCode = in.readString();
        this.recommend_code = in.readString();
        this.shop_code = in.readString();
        this.name = in.readString();
        this.consignee = in.readString();
        this.phone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.town = in.readString();
        this.address = in.readString();
        this.rdConsignee = in.readString();
        this.rdPhone = in.readString();
        this.rdProvince = in.readString();
        this.rdCity = in.readString();
        this.rdDistrict = in.readString();
        this.rdTown = in.readString();
        this.rdAddress = in.readString();
        this.shopName = in.readString();
        this.businessCode = in.readString();
        this.scanning_shop_name = in.readString();
        this.scanning_business_code = in.readString();
        this.businessPic = in.readString();
        this.food_license_code = in.readString();
        this.food_license_photo = in.readString();
        this.business_code_by_food = in.readString();
        this.food_license_code_enter = in.readString();
        this.door_photo = in.readString();
        this.ticketInfo = in.readString();
        this.parent_id = in.readString();
        this.shopRegisterId = in.readString();
        this.companyId = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.device_id = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so renaming it or making it
     * non-static stops RegisterInfo from being read back.
     */
    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, the only path here that reads fields
            // back.
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            // Makes an array of nulls of the requested size, for parcels holding arrays of these
            // objects.
            return new RegisterInfo[size];
        }
    };
}
