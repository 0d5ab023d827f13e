/*
 * Holds one album entry: a title, an add time as text, and a list of image strings that is stored
 * and returned by reference.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：相册
 */
public class MyPicture {

    private String title;
    private String add_time;
    /**
     * Null until set, so check it before iterating.
     */
    private ArrayList<String> img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }
}
