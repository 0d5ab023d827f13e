/*
 * Holds the data of an order confirmation as plain fields: totals, per-shop goods lines, a coupon
 * summary, a rebate block, a wallet value and payment fields. Getters and setters read and write
 * the fields directly, with no checks, conversion or copying, so lists and nested objects are
 * shared with whoever passed or fetched them. Amounts are mostly kept as strings, while wallet is
 * a float. Only the nested Rebate can be written to and read back from an Android Parcel; the
 * outer class and the other nested types cannot. The toString methods print the tree in one line,
 * each calling the nested objects' own toString.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A new instance has every reference field null, wallet at 0.0 and can_use_coupon false until
 * setters run.
 */
public class ConfirmOrderDetail {

    /**
     * Both totals are kept as text, so callers must parse them before doing arithmetic; a null or
     * non-numeric value is not caught here.
     */
    private String total_goods_sum;
    private String total_active_sum;

    public String getTotal_goods_sum() {
        return total_goods_sum;
    }

    public void setTotal_goods_sum(String total_goods_sum) {
        this.total_goods_sum = total_goods_sum;
    }

    public String getTotal_active_sum() {
        return total_active_sum;
    }

    public void setTotal_active_sum(String total_active_sum) {
        this.total_active_sum = total_active_sum;
    }

    /**
     * Stored and returned by reference: the getter hands out the same list, so changes a caller
     * makes to it are seen by this object and the other way round.
     */
    private ArrayList<ShopGoodsListBean> shop_goods_list;

    /**
     * Holds an instance of the inner non-static Coupon class, so creating one needs an existing
     * ConfirmOrderDetail as the enclosing instance.
     */
    private Coupon coupon;

    /**
     * Static nested Rebate; unlike the other fields, this value can go through a Parcel.
     */
    private Rebate rebate;
    /**
     * The only amount held as a float rather than a string; it starts at 0.0, and float rounding
     * applies to any sum made from it.
     */
    private float wallet;
    private String retailer_type;
    private String pay_type;
    private String pay_name;
    private String discount_amount;
    /**
     * Primitive flag, so it reads false when never set.
     */
    private boolean can_use_coupon;
    /**
     * Both yf and pay_way are plain strings with no default, so they read as null until set.
     */
    private String yf;
    private String pay_way;

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public ArrayList<ShopGoodsListBean> getShop_goods_list() {
        return shop_goods_list;
    }

    public void setShop_goods_list(ArrayList<ShopGoodsListBean> shop_goods_list) {
        this.shop_goods_list = shop_goods_list;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Rebate getRebate() {
        return rebate;
    }

    public void setRebate(Rebate rebate) {
        this.rebate = rebate;
    }

    public float getWallet() {
        return wallet;
    }

    public void setWallet(float wallet) {
        this.wallet = wallet;
    }

    public String getRetailer_type() {
        return retailer_type;
    }

    public void setRetailer_type(String retailer_type) {
        this.retailer_type = retailer_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    /**
     * The boolean getter puts "is" in front of the field name, giving isCan_use_coupon rather than
     * a camel-case name.
     */
    public boolean isCan_use_coupon() {
        return can_use_coupon;
    }

    public void setCan_use_coupon(boolean can_use_coupon) {
        this.can_use_coupon = can_use_coupon;
    }

    /**
     * Builds a one-line dump of all thirteen fields; string fields are wrapped in single quotes,
     * the list, coupon and rebate print through their own toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "ConfirmOrderDetail{" +
                "total_goods_sum='" + total_goods_sum + '\'' +
                ", total_active_sum='" + total_active_sum + '\'' +
                ", shop_goods_list=" + shop_goods_list +
                ", coupon=" + coupon +
                ", rebate=" + rebate +
                ", wallet=" + wallet +
                ", retailer_type='" + retailer_type + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", pay_name='" + pay_name + '\'' +
                ", discount_amount='" + discount_amount + '\'' +
                ", can_use_coupon=" + can_use_coupon +
                ", yf='" + yf + '\'' +
                ", pay_way='" + pay_way + '\'' +
                '}';
    }

    /**
     * Non-static inner class: each Coupon keeps a hidden reference to the ConfirmOrderDetail that
     * made it and can only be created through one, e.g. detail.new Coupon().
     */
    public class Coupon {
        /**
         * Both counts are held as text; code that compares or adds them must parse them first.
         */
        private String usable_count;
        private String unable_count;

        public String getUsable_count() {
            return usable_count;
        }

        public void setUsable_count(String usable_count) {
            this.usable_count = usable_count;
        }

        public String getUnable_count() {
            return unable_count;
        }

        public void setUnable_count(String unable_count) {
            this.unable_count = unable_count;
        }

        /**
         * Prints both counts in quotes, e.g. Coupon{usable_count='2', unable_count='1'}.
         */
        @Override
        public String toString() {
            return "Coupon{" +
                    "usable_count='" + usable_count + '\'' +
                    ", unable_count='" + unable_count + '\'' +
                    '}';
        }
    }

    /**
     * Static nested class that implements Parcelable, so it can be put in an Intent or Bundle and
     * rebuilt through CREATOR; it needs no outer instance.
     */
    public static class Rebate implements Parcelable {
        /**
         * Every field starts as "0.00" when built with the no-argument constructor, so a fresh
         * Rebate reads as zero amounts instead of null.
         */
        private String back_sell = "0.00";
        private String back_market = "0.00";
        private String back_activity = "0.00";
        private String back_online = "0.00";
        private String max_rebate_scale = "0.00";
        private String max_use_rebate = "0.00";//最多可用矿泉

        public String getBack_sell() {
            return back_sell;
        }

        public void setBack_sell(String back_sell) {
            this.back_sell = back_sell;
        }

        public String getBack_market() {
            return back_market;
        }

        public void setBack_market(String back_market) {
            this.back_market = back_market;
        }

        public String getBack_activity() {
            return back_activity;
        }

        public void setBack_activity(String back_activity) {
            this.back_activity = back_activity;
        }

        public String getBack_online() {
            return back_online;
        }

        public void setBack_online(String back_online) {
            this.back_online = back_online;
        }

        public String getMax_rebate_scale() {
            return max_rebate_scale;
        }

        public void setMax_rebate_scale(String max_rebate_scale) {
            this.max_rebate_scale = max_rebate_scale;
        }

        public String getMax_use_rebate() {
            return max_use_rebate;
        }

        public void setMax_use_rebate(String max_use_rebate) {
            this.max_use_rebate = max_use_rebate;
        }

        @Override
        public String toString() {
            return "Rebate{" +
                    "back_sell='" + back_sell + '\'' +
                    ", back_market='" + back_market + '\'' +
                    ", back_activity='" + back_activity + '\'' +
                    ", back_online='" + back_online + '\'' +
                    ", max_rebate_scale='" + max_rebate_scale + '\'' +
                    ", max_use_rebate='" + max_use_rebate + '\'' +
                    '}';
        }

        /**
         * Rebuilds a Rebate by reading six strings in exactly the order writeToParcel wrote them;
         * if one order changes without the other, values land in the wrong fields. The "0.00"
         * defaults are replaced by whatever is read, including null if null was written.
         */
        protected Rebate(Parcel in) {
            back_sell = in.readString();
            back_market = in.readString();
            back_activity = in.readString();
            back_online = in.readString();
            max_rebate_scale = in.readString();
            max_use_rebate = in.readString();
        }

        /**
         * The empty body leaves every field at its "0.00" initializer.
         */
        public Rebate() {

        }

        /**
         * Writes the six strings in the same order the Parcel constructor reads them: back_sell,
         * back_market, back_activity, back_online, max_rebate_scale, max_use_rebate. The flags
         * argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(back_sell);
            dest.writeString(back_market);
            dest.writeString(back_activity);
            dest.writeString(back_online);
            dest.writeString(max_rebate_scale);
            dest.writeString(max_use_rebate);
        }

        /**
         * Returns 0 because the parcel holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android reads this public static CREATOR field to unparcel Rebate objects;
         * createFromParcel hands off to the protected Parcel constructor, and newArray makes an
         * array of the requested size filled with nulls.
         */
        public static final Creator<Rebate> CREATOR = new Creator<Rebate>() {
            @Override
            public Rebate createFromParcel(Parcel in) {
                return new Rebate(in);
            }

            @Override
            public Rebate[] newArray(int size) {
                return new Rebate[size];
            }
        };
    }


    /**
     * Static nested class for one goods line: quantity, price text, limited-discount figures, the
     * goods info and an active block.
     */
    public static class ShopGoodsListBean {

        private int num;
        /**
         * Starts as an empty string rather than null, so reading it before any setter gives "" and
         * not a null reference.
         */
        private String price = "";

        //限定优惠
        private boolean is_quota_discount;//0普通产品1限定产品
        /**
         * Primitive counts default to 0 when unset; quota_discount_num and non_quota_discount_num
         * are stored apart, and nothing here ties their sum to num.
         */
        private int quota_discount_num;//限定优惠的数量
        /**
         * Held as a double, so sums of it carry binary floating-point rounding, e.g. 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double quota_discount_price;//限定优惠的总价
        private int non_quota_discount_num;//非限定优惠的数量

        private GoodsInfoBean goods_info;
        private ActiveBean active;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(GoodsInfoBean goods_info) {
            this.goods_info = goods_info;
        }

        public ActiveBean getActive() {
            return active;
        }

        public void setActive(ActiveBean active) {
            this.active = active;
        }

        /**
         * The getter name doubles the prefix, isIs_quota_discount, because "is" is added to a
         * field already named is_quota_discount.
         */
        public boolean isIs_quota_discount() {
            return is_quota_discount;
        }

        public void setIs_quota_discount(boolean is_quota_discount) {
            this.is_quota_discount = is_quota_discount;
        }

        public int getQuota_discount_num() {
            return quota_discount_num;
        }

        public void setQuota_discount_num(int quota_discount_num) {
            this.quota_discount_num = quota_discount_num;
        }

        public double getQuota_discount_price() {
            return quota_discount_price;
        }

        public void setQuota_discount_price(double quota_discount_price) {
            this.quota_discount_price = quota_discount_price;
        }

        public int getNon_quota_discount_num() {
            return non_quota_discount_num;
        }

        public void setNon_quota_discount_num(int non_quota_discount_num) {
            this.non_quota_discount_num = non_quota_discount_num;
        }

        /**
         * Prints all eight fields; goods_info and active show Object's default class-name-and-hash
         * form, since neither GoodsInfoBean nor ActiveBean overrides toString.
         */
        @Override
        public String toString() {
            return "ShopGoodsListBean{" +
                    "num=" + num +
                    ", price='" + price + '\'' +
                    ", goods_info=" + goods_info +
                    ", active=" + active +
                    ", is_quota_discount=" + is_quota_discount +
                    ", quota_discount_num=" + quota_discount_num +
                    ", quota_discount_price=" + quota_discount_price +
                    ", non_quota_discount_num=" + non_quota_discount_num +
                    '}';
        }

        /**
         * Nested static class describing the goods; all of its text fields start null.
         */
        public static class GoodsInfoBean {
            private String name;
            private String price;

            /**
             * Returns the boolean quota, which is separate from the string is_quota; neither is
             * computed from the other.
             */
            public boolean isQuota() {
                return quota;
            }

            private String level;
            private String shelf_life;
            private String brand_name;
            private String is_quota;
            private String img_url;
            /**
             * Only readers are defined for quota and gift; no method of this class assigns them,
             * so unless the fields are set directly they stay false.
             */
            private boolean quota;
            private boolean gift;

            public boolean isGift() {
                return gift;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getShelf_life() {
                return shelf_life;
            }

            public void setShelf_life(String shelf_life) {
                this.shelf_life = shelf_life;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public String getIs_quota() {
                return is_quota;
            }

            public void setIs_quota(String is_quota) {
                this.is_quota = is_quota;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }

    /**
     * Static nested class with a count, a title and a list of ActiveInfo entries, each of which
     * carries the same num and active_title pair.
     */
    public static class ActiveBean {

        private int num;
        private String active_title;
        /**
         * Null until set; the getter returns this exact list, not a copy.
         */
        private List<ActiveInfo> active_list;

        public List<ActiveInfo> getActive_list() {
            return active_list;
        }

        public void setActive_list(List<ActiveInfo> active_list) {
            this.active_list = active_list;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getActive_title() {
            return active_title;
        }

        public void setActive_title(String active_title) {
            this.active_title = active_title;
        }
    }

    /**
     * Same two fields as ActiveBean without the list, so the entries form one level under each
     * ActiveBean.
     */
    public static class ActiveInfo {

        private int num;
        private String active_title;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getActive_title() {
            return active_title;
        }

        public void setActive_title(String active_title) {
            this.active_title = active_title;
        }
    }
}
