/*
 * Carries an upload permission flag with its reason, a sample image reference, an uploaded image
 * reference and a remark, all read and written through plain accessors.
 */
package com.garleno.garleno.model;

public class ShelfInfo {

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Defaults to false, so an instance whose flag was never set reads as not allowed.
     */
    private boolean can_upload;

    private String reason;

    private String shelf_sample;

    private String upload_image;

    public boolean isCan_upload() {
        return can_upload;
    }

    public void setCan_upload(boolean can_upload) {
        this.can_upload = can_upload;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getShelf_sample() {
        return shelf_sample;
    }

    public void setShelf_sample(String shelf_sample) {
        this.shelf_sample = shelf_sample;
    }

    public String getUpload_image() {
        return upload_image;
    }

    public void setUpload_image(String upload_image) {
        this.upload_image = upload_image;
    }

    /**
     * Prints four of the five fields; remark is left out and never appears in this text.
     */
    @Override
    public String toString() {
        return "ShelfInfo{" +
                "can_upload=" + can_upload +
                ", reason='" + reason + '\'' +
                ", shelf_sample='" + shelf_sample + '\'' +
                ", upload_image='" + upload_image + '\'' +
                '}';
    }
}
