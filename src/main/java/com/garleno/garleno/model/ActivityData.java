/*
 * Mutable holder for four string attributes of one activity entry, filled through setters and read
 * back through getters with no checks or defaults, so unset fields stay null.
 */
package com.garleno.garleno.model;

public class ActivityData {

    private String name;
    private String box_id;
    private String image_url;
    private String android_link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBox_id() {
        return box_id;
    }

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAndroid_link() {
        return android_link;
    }

    public void setAndroid_link(String android_link) {
        this.android_link = android_link;
    }

    @Override
    public String toString() {
        // Each value is printed inside single quotes, so a null field shows as the bare word null
        // while an empty string shows as ''.
        return "ActivityData{" +
                "name='" + name + '\'' +
                ", box_id='" + box_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", android_link='" + android_link + '\'' +
                '}';
    }
}
