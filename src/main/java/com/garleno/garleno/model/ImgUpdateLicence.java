/*
 * Holds an image's abs_url and url together with a business code, company name and food licence
 * code, all as text. There is only the default constructor, so every field starts null until a
 * setter runs.
 */
package com.garleno.garleno.model;

public class ImgUpdateLicence {

    /**
     * No field is checked when set, so an empty or malformed code is stored as given.
     */
    private String abs_url;
    private String url;
    private String business_code;
    private String company_name;
    private String food_license_code;

    public String getAbs_url() {
        return abs_url;
    }

    public void setAbs_url(String abs_url) {
        this.abs_url = abs_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getFood_license_code() {
        return food_license_code;
    }

    public void setFood_license_code(String food_license_code) {
        this.food_license_code = food_license_code;
    }

    /**
     * Prints all five values quoted, so null fields show as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ImgUpdateLicence{" +
                "abs_url='" + abs_url + '\'' +
                ", url='" + url + '\'' +
                ", business_code='" + business_code + '\'' +
                ", company_name='" + company_name + '\'' +
                ", food_license_code='" + food_license_code + '\'' +
                '}';
    }
}
