/*
 * Holds a submit flag and a list of Posm items, each pairing a type id and name with three image
 * strings, a status and a reason. The class only stores values. Nothing here moves an item between
 * the listed statuses or links default_img, image and img, so callers hold all such rules.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：POSM陈列
 */
public class PosmData {

    /**
     * A primitive boolean, so it reads false until setSubmit(true) is called.
     */
    private boolean submit;//是否已提交
    /**
     * Null until setItems runs. The getter returns the stored list itself, not a copy.
     */
    private ArrayList<Posm> items;

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    public ArrayList<Posm> getItems() {
        return items;
    }

    public void setItems(ArrayList<Posm> items) {
        this.items = items;
    }

    public static class Posm {

        private String type_id;
        private String type_name;
        private String default_img;//示例图
        private String image;//已上传图
        private String img;//本次选择的图
        /**
         * Kept as a String, so any text outside the listed 1 to 4 is stored without complaint.
         */
        private String status;//1-待上传 2-待审核 3-审核成功 4-审核失败
        private String reason;

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getDefault_img() {
            return default_img;
        }

        public void setDefault_img(String default_img) {
            this.default_img = default_img;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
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
