/*
 * Mutable holder for one branch shop's details. These are a name; a contact block with a person, a
 * phone, and a province, city, district, town and street address; a second contact block of the
 * same shape under rd_ prefixed fields; and a business code with a picture field. The class only
 * stores and returns these seventeen strings. Nothing copies one address block into the other or
 * checks that the parts of an address agree.
 */
package com.garleno.garleno.model;

public class BranchShopDetail {

    /**
     * branch_name is separate from branch_consignee, so the shop's name and its contact person are
     * kept apart.
     */
    private String branch_name;
    /**
     * branch_consignee, branch_phone and the five unprefixed address fields form the first contact
     * block. Its address is split into four region levels plus a free-text line.
     */
    private String branch_consignee;
    private String branch_phone;
    private String province_name;
    private String city_name;
    private String district_name;
    private String town_name;
    private String address;
    /**
     * The rd_ fields mirror the first block one for one: consignee, phone, four region levels and
     * address. They are set independently, so leaving them null does not fall back to the branch
     * values.
     */
    private String rd_consignee;
    private String rd_phone;
    private String rd_province_name;
    private String rd_city_name;
    private String rd_district_name;
    private String rd_town_name;
    private String rd_address;
    /**
     * business_code and business_pic are plain strings with no format check here.
     */
    private String business_code;
    private String business_pic;

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_consignee() {
        return branch_consignee;
    }

    public void setBranch_consignee(String branch_consignee) {
        this.branch_consignee = branch_consignee;
    }

    public String getBranch_phone() {
        return branch_phone;
    }

    public void setBranch_phone(String branch_phone) {
        this.branch_phone = branch_phone;
    }

    /**
     * Getters return the stored reference directly and setters accept null, so a caller can clear
     * any single address part without touching the others.
     */
    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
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

    public String getRd_consignee() {
        return rd_consignee;
    }

    public void setRd_consignee(String rd_consignee) {
        this.rd_consignee = rd_consignee;
    }

    public String getRd_phone() {
        return rd_phone;
    }

    public void setRd_phone(String rd_phone) {
        this.rd_phone = rd_phone;
    }

    public String getRd_province_name() {
        return rd_province_name;
    }

    public void setRd_province_name(String rd_province_name) {
        this.rd_province_name = rd_province_name;
    }

    public String getRd_city_name() {
        return rd_city_name;
    }

    public void setRd_city_name(String rd_city_name) {
        this.rd_city_name = rd_city_name;
    }

    public String getRd_district_name() {
        return rd_district_name;
    }

    public void setRd_district_name(String rd_district_name) {
        this.rd_district_name = rd_district_name;
    }

    public String getRd_town_name() {
        return rd_town_name;
    }

    public void setRd_town_name(String rd_town_name) {
        this.rd_town_name = rd_town_name;
    }

    public String getRd_address() {
        return rd_address;
    }

    public void setRd_address(String rd_address) {
        this.rd_address = rd_address;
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

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order, so contact names and phone numbers
        // appear in the output. A field added to the class must also be added here to be shown.
        return "BranchShopDetail{" +
                "branch_name='" + branch_name + '\'' +
                ", branch_consignee='" + branch_consignee + '\'' +
                ", branch_phone='" + branch_phone + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                ", district_name='" + district_name + '\'' +
                ", town_name='" + town_name + '\'' +
                ", address='" + address + '\'' +
                ", rd_consignee='" + rd_consignee + '\'' +
                ", rd_phone='" + rd_phone + '\'' +
                ", rd_province_name='" + rd_province_name + '\'' +
                ", rd_city_name='" + rd_city_name + '\'' +
                ", rd_district_name='" + rd_district_name + '\'' +
                ", rd_town_name='" + rd_town_name + '\'' +
                ", rd_address='" + rd_address + '\'' +
                ", business_code='" + business_code + '\'' +
                ", business_pic='" + business_pic + '\'' +
                '}';
    }
}
