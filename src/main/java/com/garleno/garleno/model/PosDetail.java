/*
 * Describes one POS record: ids, the is_zong flag and its name, two time strings, an amount, a
 * list of image strings and a list of Goods_Data product entries. Both classes are filled through
 * all-argument constructors and also expose a setter per field. toString dumps the record,
 * including each Goods_Data through its own toString. All values are Strings or lists of them, and
 * nothing is parsed or checked.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class PosDetail {

    /**
     * is_zong：是否总单
     * is_zong_name：是否总单名称
     * id：订单id
     * creat_time：标记时间
     * sale_time：销售打款时间
     * amount：盈利金额
     * pos_id：pos单子id
     * images：图片
     * goods_data：商品信息
     * image：图片
     * goods_name：商品名称
     * pos_num：端口号
     */

    private String is_zong;
    private String is_zong_name;
    private String id;
    private String creat_time;
    private String sale_time;
    private String amount;
    private String pos_id;
    /**
     * Both lists keep whatever reference the constructor or setter was given, so later changes to
     * the caller's list show up here.
     */
    private ArrayList<String> images;
    private ArrayList<Goods_Data> goods_data;

    /**
     * The nine arguments follow field order. Because is_zong, is_zong_name and several more are
     * adjacent Strings, swapping two of them still compiles. There is no no-argument constructor,
     * so every PosDetail built in Java code goes through this one.
     */
    public PosDetail(String is_zong, String is_zong_name, String id, String creat_time, String sale_time, String amount, String pos_id, ArrayList<String> images, ArrayList<Goods_Data> goods_data) {
        this.is_zong = is_zong;
        this.is_zong_name = is_zong_name;
        this.id = id;
        this.creat_time = creat_time;
        this.sale_time = sale_time;
        this.amount = amount;
        this.pos_id = pos_id;
        this.images = images;
        this.goods_data = goods_data;
    }

    public String getIs_zong() {
        return is_zong;
    }

    public void setIs_zong(String is_zong) {
        this.is_zong = is_zong;
    }

    public String getIs_zong_name() {
        return is_zong_name;
    }

    public void setIs_zong_name(String is_zong_name) {
        this.is_zong_name = is_zong_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getSale_time() {
        return sale_time;
    }

    public void setSale_time(String sale_time) {
        this.sale_time = sale_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Goods_Data> getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(ArrayList<Goods_Data> goods_data) {
        this.goods_data = goods_data;
    }

    @Override
    public String toString() {
        return "PosDetail{" +
                "is_zong='" + is_zong + '\'' +
                ", is_zong_name='" + is_zong_name + '\'' +
                ", id='" + id + '\'' +
                ", creat_time='" + creat_time + '\'' +
                ", sale_time='" + sale_time + '\'' +
                ", amount='" + amount + '\'' +
                ", pos_id='" + pos_id + '\'' +
                ", images=" + images +
                ", goods_data=" + goods_data +
                '}';
    }

    /**
     * Non-static inner class: Java code builds one as detail.new Goods_Data(image, name, posNum),
     * which needs an existing PosDetail. The Javadoc above places image, goods_name and pos_num
     * under goods_data.
     */
    public class Goods_Data {

        private String image;
        private String goods_name;
        private String pos_num;

        /**
         * Stores the three strings as given, in image, goods_name, pos_num order; a null is
         * accepted and prints as 'null' in toString.
         */
        public Goods_Data(String image, String goods_name, String pos_num) {
            this.image = image;
            this.goods_name = goods_name;
            this.pos_num = pos_num;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getPos_num() {
            return pos_num;
        }

        public void setPos_num(String pos_num) {
            this.pos_num = pos_num;
        }

        @Override
        public String toString() {
            return "Goods_Data{" +
                    "image='" + image + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", pos_num='" + pos_num + '\'' +
                    '}';
        }
    }
}
