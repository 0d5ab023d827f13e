/*
 * Holds one store's profile: name, contact, an address split into region levels, a business code
 * and picture, indoor photos with example images, area, staff count, a status, a remark, and a
 * nested food licence record. Every value, counts and area included, is a string. Screens can show
 * values as given, but any comparison or arithmetic needs parsing. The class has only getters and
 * setters, and a missing key leaves its field null.
 */
package com.garleno.garleno.model;

/**
 * 类名：门店信息
 */
public class ShopInfo {

    private String id;
    private String name;
    /**
     * Contact person and phone number are plain strings that this class does not check.
     */
    private String consignee;
    private String phone;
    /**
     * Four region levels and a street line are each stored separately. Nothing here joins or
     * validates them, and any of them may be null.
     */
    private String province;
    private String city;
    private String district;
    private String town;
    private String address;
    /**
     * The picture fields here and below are strings. No image is loaded or checked in this class.
     */
    private String business_code;
    private String business_pic;
    private String example_img;
    private String indoor_photo;
    private String example_indoor_photo;
    /**
     * Area and staff count stay strings, so parse them before comparing: as text, "10" sorts
     * before "9".
     */
    private String store_area;
    private String store_staff_num;
    /**
     * bus_status is a string code, and its value is not checked here.
     */
    private String bus_status;
    private String remark;
    /**
     * Null when the reply has no food_license object, so null-check it before reading any licence
     * field.
     */
    private FoodLicenseBean food_license;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBusiness_code() {
        return business_code;
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
    }

    public String getBusiness_pic() {
        return business_pic;
    }

    public void setBusiness_pic(String business_pic) {
        this.business_pic = business_pic;
    }

    public String getExample_img() {
        return example_img;
    }

    public void setExample_img(String example_img) {
        this.example_img = example_img;
    }

    public String getIndoor_photo() {
        return indoor_photo;
    }

    public void setIndoor_photo(String indoor_photo) {
        this.indoor_photo = indoor_photo;
    }

    public String getExample_indoor_photo() {
        return example_indoor_photo;
    }

    public void setExample_indoor_photo(String example_indoor_photo) {
        this.example_indoor_photo = example_indoor_photo;
    }

    public String getStore_area() {
        return store_area;
    }

    public void setStore_area(String store_area) {
        this.store_area = store_area;
    }

    public String getStore_staff_num() {
        return store_staff_num;
    }

    public void setStore_staff_num(String store_staff_num) {
        this.store_staff_num = store_staff_num;
    }

    public String getBus_status() {
        return bus_status;
    }

    public void setBus_status(String bus_status) {
        this.bus_status = bus_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public FoodLicenseBean getFood_license() {
        return food_license;
    }

    public void setFood_license(FoodLicenseBean food_license) {
        this.food_license = food_license;
    }

    public static class FoodLicenseBean {

        private String example;
        private String photo;
        /**
         * Kept as a string, so compare it against "0" to "3" as text, not as ints. Any other value
         * passes through unchanged.
         */
        private String status;//0~3
        /**
         * Free text that is null when the reply omits it.
         */
        private String reason;

        public String getExample() {
            return example;
        }

        public void setExample(String example) {
            this.example = example;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
