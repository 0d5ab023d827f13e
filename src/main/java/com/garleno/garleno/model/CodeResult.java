/*
 * Mutable holder for one code result: seven strings (brand name, batch number, materials name,
 * design image, the qr_code value, store name and mdm_code) plus two boolean flags. It has no
 * logic, so unset strings are null and both flags default to false.
 */
package com.garleno.garleno.model;

public class CodeResult {

    private String brand_name;
    private String batch_number;
    private String materials_name;
    private String design_image;
    private String qr_code;
    private String store_name;
    private String mdm_code;
    /**
     * activation and is_punch are primitive booleans, so an unset flag reads as false and cannot
     * be told apart from an explicit false.
     */
    private boolean activation;
    private boolean is_punch;

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getMaterials_name() {
        return materials_name;
    }

    public void setMaterials_name(String materials_name) {
        this.materials_name = materials_name;
    }

    public String getDesign_image() {
        return design_image;
    }

    public void setDesign_image(String design_image) {
        this.design_image = design_image;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getMdm_code() {
        return mdm_code;
    }

    public void setMdm_code(String mdm_code) {
        this.mdm_code = mdm_code;
    }

    public boolean isActivation() {
        return activation;
    }

    public void setActivation(boolean activation) {
        this.activation = activation;
    }

    /**
     * The getter is named isIs_punch because it puts is in front of the field name is_punch as it
     * stands. Renaming it changes the bean property name seen by any code that finds accessors by
     * name.
     */
    public boolean isIs_punch() {
        return is_punch;
    }

    public void setIs_punch(boolean is_punch) {
        this.is_punch = is_punch;
    }

    @Override
    public String toString() {
        // Strings are quoted, while the two booleans are printed bare as true or false.
        return "CodeResult{" +
                "brand_name='" + brand_name + '\'' +
                ", batch_number='" + batch_number + '\'' +
                ", materials_name='" + materials_name + '\'' +
                ", design_image='" + design_image + '\'' +
                ", qr_code='" + qr_code + '\'' +
                ", store_name='" + store_name + '\'' +
                ", mdm_code='" + mdm_code + '\'' +
                ", activation=" + activation +
                ", is_punch=" + is_punch +
                '}';
    }
}
