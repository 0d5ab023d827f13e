/*
 * Holds the details of one goods item: ids, names, price texts, quota and limited-discount fields,
 * photos, a list of Activity entries, related brand goods and coupons. Most values are Strings,
 * with a few ints and booleans, and every accessor reads or writes its field directly. Lists are
 * stored and returned by reference without copies. The nested static Activity class is a plain
 * type and profile pair used for active_list.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * A fresh instance has all strings and lists null, the ints at 0 and both booleans false.
 */
public class GoodsDetail {

    private String goods_id;
    private String base_id;
    private String name;
    private String brand_id;
    private String brand_name;
    private String type_name;
    private String price;
    /**
     * is_quota is a String while is_quota_discount is a boolean; each is set on its own and
     * neither is derived from the other.
     */
    private String is_quota;
    /**
     * num and shop_cart_num are Strings here, unlike the int num on ShopGoodsListBean, so callers
     * must parse them before comparing with int counts.
     */
    private String num;
    private String content;
    private String level;
    private String shelf_life;
    private String display_unit;
    private String shop_cart_num;
    private String is_active;
    private String discount_price;
    private ArrayList<String> photos;
    private ArrayList<Activity> active_list;
    /**
     * quota_num is an int but quota_discount_num below is a String, so comparing the two needs a
     * parse step.
     */
    private int quota_num;
    /**
     * Explicitly set to false, the same value a boolean gets by default; mix below follows the
     * same pattern.
     */
    private boolean is_quota_discount = false;
    private String quota_discount_num;
    private String sales;
    private boolean mix = false;
    /**
     * Primitive int, so an unset minimum reads as 0; nothing here checks it against num or
     * shop_cart_num.
     */
    private int min_purchase_num;

    private ArrayList<Goods> brand_goods;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_quota() {
        return is_quota;
    }

    public void setIs_quota(String is_quota) {
        this.is_quota = is_quota;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(String shelf_life) {
        this.shelf_life = shelf_life;
    }

    public String getDisplay_unit() {
        return display_unit;
    }

    public void setDisplay_unit(String display_unit) {
        this.display_unit = display_unit;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<Activity> getActive_list() {
        return active_list;
    }

    public void setActive_list(ArrayList<Activity> active_list) {
        this.active_list = active_list;
    }

    public String getShop_cart_num() {
        return shop_cart_num;
    }

    public void setShop_cart_num(String shop_cart_num) {
        this.shop_cart_num = shop_cart_num;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public int getQuota_num() {
        return quota_num;
    }

    public void setQuota_num(int quota_num) {
        this.quota_num = quota_num;
    }

    /**
     * Named isIs_quota_discount because "is" is put in front of the field name is_quota_discount.
     */
    public boolean isIs_quota_discount() {
        return is_quota_discount;
    }

    public void setIs_quota_discount(boolean is_quota_discount) {
        this.is_quota_discount = is_quota_discount;
    }

    public String getQuota_discount_num() {
        return quota_discount_num;
    }

    public void setQuota_discount_num(String quota_discount_num) {
        this.quota_discount_num = quota_discount_num;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public boolean isMix() {
        return mix;
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    public int getMin_purchase_num() {
        return min_purchase_num;
    }

    public void setMin_purchase_num(int min_purchase_num) {
        this.min_purchase_num = min_purchase_num;
    }

    public ArrayList<Goods> getBrand_goods() {
        return brand_goods;
    }

    public void setBrand_goods(ArrayList<Goods> brand_goods) {
        this.brand_goods = brand_goods;
    }

    /**
     * Declared after the other accessors but behaves like the other lists: null until set and
     * returned by reference.
     */
    private ArrayList<Coupon> coupons;
    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Prints all 26 fields, mostly in declaration order, except that photos and active_list come
     * right after display_unit; strings are quoted, and Activity entries show Object's default
     * form because Activity has no toString.
     */
    @Override
    public String toString() {
        return "GoodsDetail{" +
                "goods_id='" + goods_id + '\'' +
                ", base_id='" + base_id + '\'' +
                ", name='" + name + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", type_name='" + type_name + '\'' +
                ", price='" + price + '\'' +
                ", is_quota='" + is_quota + '\'' +
                ", num='" + num + '\'' +
                ", content='" + content + '\'' +
                ", level='" + level + '\'' +
                ", shelf_life='" + shelf_life + '\'' +
                ", display_unit='" + display_unit + '\'' +
                ", photos=" + photos +
                ", active_list=" + active_list +
                ", shop_cart_num='" + shop_cart_num + '\'' +
                ", is_active='" + is_active + '\'' +
                ", discount_price='" + discount_price + '\'' +
                ", quota_num=" + quota_num +
                ", is_quota_discount=" + is_quota_discount +
                ", quota_discount_num='" + quota_discount_num + '\'' +
                ", sales='" + sales + '\'' +
                ", mix=" + mix +
                ", min_purchase_num=" + min_purchase_num +
                ", brand_goods=" + brand_goods +
                ", coupons=" + coupons +
                '}';
    }

    /**
     * Static nested class with two strings; it needs no GoodsDetail instance to create.
     */
    public static class Activity {

        private String type;
        /**
         * The field name starts with a capital P, so the setter can assign Profile = profile
         * without this, as the parameter does not shadow it.
         */
        private String Profile;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getProfile() {
            return Profile;
        }

        public void setProfile(String profile) {
            Profile = profile;
        }
    }
}
