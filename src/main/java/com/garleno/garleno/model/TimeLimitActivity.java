/*
 * Describes one time-limited promotion and the data attached to it: eligible shops, selectable
 * rules, participating goods and the current rule data. Every type here implements Serializable,
 * so a whole instance, nested lists included, can be written out by Java serialization. Shop, Act
 * and activeRule are non-static inner classes, so each carries a hidden reference to its enclosing
 * TimeLimitActivity, and serializing one of them alone also serializes that outer object.
 * GoodsListBean is static and has no such link. The class only stores values and adds no checks
 * between fields.
 */
package com.garleno.garleno.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 限时优惠活动
 **/
public class TimeLimitActivity implements Serializable{
    /**
     * Not set by the constructor, so it stays 0 unless setBrand_id is called.
     */
    private int brand_id;

    public String getBrand_img() {
        return brand_img;
    }

    public void setBrand_img(String brand_img) {
        this.brand_img = brand_img;
    }

    /**
     * Like brand_id, this is left null by the constructor.
     */
    private String brand_img;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int active_id;//活动id

    private String type;
    private String active_type;  //活动类型

    private String active_title;//活动标题
    private String active_date;//活动日期
    /**
     * Kept as text, so a purchase-limit check must parse it, and Integer.parseInt throws on a
     * blank or null value.
     */
    private String cx_num;//限购数量
    private String rule;//满足条件规则
    private String active_tip;//优惠提示
    private String content;//优惠内容
    private boolean if_join;//是否参加过活动
    /**
     * Separate from the boolean if_join and not set by the constructor, so it starts at 0. Nothing
     * here keeps the two in step, so updating one leaves the other unchanged.
     */
    private int join;
    /**
     * The type name starts with a lowercase letter. The field is left null by the constructor and
     * is only filled through setActive_rule.
     */
    private activeRule active_rule; //当前活动的规则
    /**
     * These four lists are stored as passed and may be null. Their getters hand back the same
     * list, so changes made through a getter alter this activity.
     */
    private ArrayList<String> condition;//限购分店人
    private ArrayList<Shop> fen_dian;//可以参与参与活动的店铺
    private ArrayList<Act> rule_list;//可以参与的活动
    private ArrayList<GoodsListBean> goods_list;//参与活动的商品

    @Override
    public String toString() {
        // Nested objects print through their own toString methods, so one call renders every shop,
        // rule and goods entry, and a null list shows as null.
        return "TimeLimitActivity{" +
                "brand_id=" + brand_id +
                ", active_id=" + active_id +
                ", brand_img='" + brand_img + '\'' +
                ", type='" + type + '\'' +
                ", active_type='" + active_type + '\'' +
                ", active_title='" + active_title + '\'' +
                ", active_date='" + active_date + '\'' +
                ", cx_num='" + cx_num + '\'' +
                ", rule='" + rule + '\'' +
                ", active_tip='" + active_tip + '\'' +
                ", content='" + content + '\'' +
                ", if_join=" + if_join +
                ", join=" + join +
                ", active_rule=" + active_rule +
                ", condition=" + condition +
                ", fen_dian=" + fen_dian +
                ", rule_list=" + rule_list +
                ", goods_list=" + goods_list +
                '}';
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public ArrayList<String> getCondition() {
        return condition;
    }

    public void setCondition(ArrayList<String> condition) {
        this.condition = condition;
    }

    public ArrayList<Shop> getFen_dian() {
        return fen_dian;
    }

    public void setFen_dian(ArrayList<Shop> fen_dian) {
        this.fen_dian = fen_dian;
    }

    public ArrayList<Act> getRule_list() {
        return rule_list;
    }

    public void setRule_list(ArrayList<Act> rule_list) {
        this.rule_list = rule_list;
    }

    public boolean isIf_join() {
        return if_join;
    }

    public void setIf_join(boolean if_join) {
        this.if_join = if_join;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getActive_id() {
        return active_id;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActive_type() {
        return active_type;
    }

    public void setActive_type(String active_type) {
        this.active_type = active_type;
    }

    public String getActive_title() {
        return active_title;
    }

    public void setActive_title(String active_title) {
        this.active_title = active_title;
    }

    public String getActive_date() {
        return active_date;
    }

    public void setActive_date(String active_date) {
        this.active_date = active_date;
    }

    public String getCx_num() {
        return cx_num;
    }

    public void setCx_num(String cx_num) {
        this.cx_num = cx_num;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getActive_tip() {
        return active_tip;
    }

    public void setActive_tip(String active_tip) {
        this.active_tip = active_tip;
    }

    public ArrayList<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }
    public activeRule getActive_rule() {
        return active_rule;
    }

    public void setActive_rule(activeRule active_rule) {
        this.active_rule = active_rule;
    }

    /**
     * Sets fourteen fields but not brand_id, brand_img, join or active_rule, which stay 0 or null.
     * The parameter order differs from the field order: active_title comes before active_type, and
     * goods_list sits in the middle. Several neighbouring parameters are Strings, so check
     * positions when calling.
     */
    public TimeLimitActivity(int active_id, String type, String active_title, String active_type, String active_date, String cx_num, String rule, String active_tip, ArrayList<GoodsListBean> goods_list, String content, boolean if_join, ArrayList<String> condition, ArrayList<Shop> fen_dian, ArrayList<Act> rule_list) {
        this.active_id = active_id;
        this.type = type;
        this.active_title = active_title;
        this.active_type = active_type;
        this.active_date = active_date;
        this.cx_num = cx_num;
        this.rule = rule;
        this.active_tip = active_tip;
        this.goods_list = goods_list;
        this.content = content;
        this.if_join = if_join;
        this.condition = condition;
        this.fen_dian = fen_dian;
        this.rule_list = rule_list;
    }
    /**
     * A non-static inner class, so creating one needs an outer instance, written as activity.new
     * activeRule(). It has no constructor of its own, so rdata starts null.
     */
    public class activeRule implements Serializable{
        private ArrayList<String> rdata;

        public ArrayList<String> getRdata() {
            return rdata;
        }

        public void setRdata(ArrayList<String> rdata) {
            this.rdata = rdata;
        }

        @Override
        public String toString() {
            return "activeRule{" +
                    "rdata=" + rdata +
                    '}';
        }
    }
    /**
     * An inner class tied to an outer TimeLimitActivity. All four values, including the is_zong
     * flag, are strings, so testing that flag means comparing text.
     */
    public class Shop implements Serializable{
        private String id;//分店id
        private String is_zong;//是否总店
        private String is_zong_name;//总店 或 分店
        private String shop_name;//分店/总店 名称

        public Shop(String id, String is_zong, String is_zong_name, String shop_name) {
            this.id = id;
            this.is_zong = is_zong;
            this.is_zong_name = is_zong_name;
            this.shop_name = shop_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        @Override
        public String toString() {
            return "Shop{" +
                    "id='" + id + '\'' +
                    ", is_zong='" + is_zong + '\'' +
                    ", is_zong_name='" + is_zong_name + '\'' +
                    ", shop_name='" + shop_name + '\'' +
                    '}';
        }
    }

    /**
     * An inner class pairing a rule id with its rule text; rule_list holds these objects.
     */
    public class Act implements Serializable{
          private String rule_id;//规则id
        private String rule_tip;//规则

        public Act(String rule_id, String rule_tip) {
            this.rule_id = rule_id;
            this.rule_tip = rule_tip;
        }

        public String getRule_id() {
            return rule_id;
        }

        public void setRule_id(String rule_id) {
            this.rule_id = rule_id;
        }

        public String getRule_tip() {
            return rule_tip;
        }

        public void setRule_tip(String rule_tip) {
            this.rule_tip = rule_tip;
        }

        @Override
        public String toString() {
            return "Act{" +
                    "rule_id='" + rule_id + '\'' +
                    ", rule_tip='" + rule_tip + '\'' +
                    '}';
        }
    }

    /**
     * Static, so goods entries can be built without an outer activity. With no explicit
     * constructor, the default one leaves all five fields null.
     */
    public static class GoodsListBean implements Serializable{
        private String img;//商品图片
        private String name;//商品名称
        private String life_time;//生产日期
        private String level;//商品等级
        /**
         * Both img and cover hold a goods image and are stored independently, so setting one does
         * not fill the other.
         */
        private String cover;//商品图片

        public String getImg() {
            return img;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLife_time() {
            return life_time;
        }

        public void setLife_time(String life_time) {
            this.life_time = life_time;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        @Override
        public String toString() {
            // Prints all five fields, with each string wrapped in single quotes.
            return "GoodsListBean{" +
                    "img='" + img + '\'' +
                    ", name='" + name + '\'' +
                    ", life_time='" + life_time + '\'' +
                    ", level='" + level + '\'' +
                    ", cover='" + cover + '\'' +
                    '}';
        }
    }


}
