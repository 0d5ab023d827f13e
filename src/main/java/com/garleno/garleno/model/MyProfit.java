/*
 * Models a profit summary: float totals and shares for POS profit and three rebate kinds, a list
 * of per-product POS entries, and a rebate breakdown object. The Javadoc sample below shows the
 * JSON shape. RebateList uses @SerializedName to map the numeric keys "1", "2" and "3" to named
 * lists, while the other fields take their JSON keys from their own names. RebateList,
 * ProfitDetail and Pos are inner classes, and no member computes anything: totals and percentages
 * are stored as given and are not checked against each other or against the lists.
 */
package com.garleno.garleno.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProfit {


    /**
     * "total_profit": 900.25, //总盈利额
     * "pos_profit": 730, //pos盈利额
     * "rebate_amount": 30.25, //合作返点额
     * "rebate_activity": 100, //活动额
     * "rebate_market": 45, //市场支持费用
     * "pos_profit_per":"5.6%" //pos盈利占比
     * "rebate_amountt_per":"10.6%" //合作返点占比
     * "rebate_activity_per":"25.6%" //活动占比
     * "rebate_market_per":"56.1%" //市场支持占比
     * "pos_list": [  //门店盈利汇总列表
     * {
     * "pos_num":"9120",    //端口号
     * "jy_price":"100",    //jy价格
     * "price":"110",       //市场价
     * "base_goods_id":"1", //产品id
     * "name":"启赋蕴萃"     //产品名称
     * "img"                //产品封面
     * },
     * <p>
     * ]
     * "rebate_list": {  //返点盈利汇总列表
     * "1": [ //合作协议
     * {
     * "remark":"（4月）年度补贴",        //返点标题
     * "amount":"2.25"           //返点金额
     * },
     * <p>
     * ],
     * "2": [], //市场支持
     * "3": [] //活动
     * }
     */


    private float total_profit;//总盈利额
    /**
     * Amounts are float, which holds about seven significant digits. A value like 900.25 is stored
     * exactly because .25 is a power-of-two fraction, but 730.1 is only approximated, and sums of
     * such values can pick up rounding error.
     */
    private float pos_profit;//pos盈利额
    private float rebate_amount;//合作返点额
    private float rebate_activity;//活动额
    private float rebate_market;//市场支持费用
    /**
     * The four _per fields are plain floats with no percent sign attached, and nothing here checks
     * that they add up to 100.
     */
    private float pos_profit_per;//pos盈利占比
    /**
     * The doubled t in rebate_amountt_per matches the key in the sample JSON, so that is the name
     * this field is read from.
     */
    private float rebate_amountt_per;//合作返点占比
    private float rebate_activity_per;//活动占比
    private float rebate_market_per;//市场支持占比
    /**
     * Null until set or until the source data supplies pos_list; an empty JSON array gives an
     * empty list instead.
     */
    private ArrayList<Pos> pos_list;//门店盈利汇总列表
    private RebateList rebate_list;//返点盈利汇总列表

    //总盈利额
    public float getTotal_profit() {
        return total_profit;
    }

    public void setTotal_profit(float total_profit) {
        this.total_profit = total_profit;
    }

    //pos盈利额
    public float getPos_profit() {
        return pos_profit;
    }

    public void setPos_profit(float pos_profit) {
        this.pos_profit = pos_profit;
    }

    //合作返点额
    public float getRebate_amount() {
        return rebate_amount;
    }

    public void setRebate_amount(float rebate_amount) {
        this.rebate_amount = rebate_amount;
    }

    //活动额
    public float getRebate_activity() {
        return rebate_activity;
    }

    public void setRebate_activity(float rebate_activity) {
        this.rebate_activity = rebate_activity;
    }

    //市场支持费用
    public float getRebate_market() {
        return rebate_market;
    }

    public void setRebate_market(float rebate_market) {
        this.rebate_market = rebate_market;
    }

    //pos盈利占比
    public float getPos_profit_per() {
        return pos_profit_per;
    }

    public void setPos_profit_per(float pos_profit_per) {
        this.pos_profit_per = pos_profit_per;
    }

    //合作返点占比
    public float getRebate_amountt_per() {
        return rebate_amountt_per;
    }

    public void setRebate_amountt_per(float rebate_amountt_per) {
        this.rebate_amountt_per = rebate_amountt_per;
    }

    //活动占比
    public float getRebate_activity_per() {
        return rebate_activity_per;
    }

    public void setRebate_activity_per(float rebate_activity_per) {
        this.rebate_activity_per = rebate_activity_per;
    }

    //市场支持占比
    public float getRebate_market_per() {
        return rebate_market_per;
    }

    public void setRebate_market_per(float rebate_market_per) {
        this.rebate_market_per = rebate_market_per;
    }

    //门店盈利汇总列表
    public ArrayList<Pos> getPos_list() {
        // Returns the stored list itself, so edits made through it change this object.
        return pos_list;
    }

    public void setPos_list(ArrayList<Pos> pos_list) {
        this.pos_list = pos_list;
    }

    //返点盈利汇总列表
    public RebateList getRebate_list() {
        return rebate_list;
    }

    public void setRebate_list(RebateList rebate_list) {
        this.rebate_list = rebate_list;
    }

    @Override
    public String toString() {
        // Concatenates all fields. pos_list prints through each Pos element's toString, and since
        // Pos defines none, its entries show as class name and hash code. rebate_list and its
        // ProfitDetail entries print their own field dumps.
        return "MyProfit{" +
                "total_profit=" + total_profit +
                ", pos_profit=" + pos_profit +
                ", rebate_amount=" + rebate_amount +
                ", rebate_activity=" + rebate_activity +
                ", rebate_market=" + rebate_market +
                ", pos_profit_per=" + pos_profit_per +
                ", rebate_amountt_per=" + rebate_amountt_per +
                ", rebate_activity_per=" + rebate_activity_per +
                ", rebate_market_per=" + rebate_market_per +
                ", pos_list=" + pos_list +
                ", rebate_list=" + rebate_list +
                '}';
    }

    /**
     * Splits rebates by the numeric keys of the rebate_list object: "1" fills contract_list, "2"
     * fills market_list and "3" fills sale_list. For example,
     * {"1":[{"remark":"x","amount":"2.25"}],"2":[],"3":[]} yields one ProfitDetail in
     * contract_list and two empty lists, while a missing key leaves its field null. As a
     * non-static inner class, Java code creates it as profit.new RebateList().
     */
    public class RebateList implements Serializable {

        /**
         * 合作返点单子集合
         * remark：返点说明
         * amount：返点金额
         */
        @SerializedName("1")
        private ArrayList<ProfitDetail> contract_list;

        /**
         * 市场支持费用单子集合
         * remark：返点说明
         * amount：返点金额
         */
        @SerializedName("2")
        private ArrayList<ProfitDetail> market_list;

        /**
         * 活动返点单子集合
         * remark：返点说明
         * amount：返点金额
         */
        @SerializedName("3")
        private ArrayList<ProfitDetail> sale_list;

        /**
         * Each getter returns the stored list or null, so code that reads all three lists needs a
         * null check per list.
         */
        public ArrayList<ProfitDetail> getContract_list() {
            return contract_list;
        }

        public void setContract_list(ArrayList<ProfitDetail> contract_list) {
            this.contract_list = contract_list;
        }

        public ArrayList<ProfitDetail> getMarket_list() {
            return market_list;
        }

        public void setMarket_list(ArrayList<ProfitDetail> market_list) {
            this.market_list = market_list;
        }

        public ArrayList<ProfitDetail> getSale_list() {
            return sale_list;
        }

        public void setSale_list(ArrayList<ProfitDetail> sale_list) {
            this.sale_list = sale_list;
        }

        @Override
        public String toString() {
            return "RebateList{" +
                    "contract_list=" + contract_list +
                    ", market_list=" + market_list +
                    ", sale_list=" + sale_list +
                    '}';
        }
    }

    /**
     * One rebate line: the amount is kept as a String such as "2.25", so totals need parsing
     * before adding, and Float.parseFloat or new BigDecimal throws NumberFormatException on
     * non-numeric text.
     */
    public class ProfitDetail implements Serializable {

        private String remark;
        private String amount;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "ProfitDetail{" +
                    "remark='" + remark + '\'' +
                    ", amount='" + amount + '\'' +
                    '}';
        }
    }

    /**
     * One product's POS row. All eight fields are Strings, including the prices jy_price "100" and
     * price "110" from the sample, plus goods_id and profit, which the sample does not list.
     * Unlike RebateList and ProfitDetail, it neither implements Serializable nor overrides
     * toString.
     */
    public class Pos {

        private String goods_id;
        private String profit;
        private String name;
        private String pos_num;
        private String jy_price;
        private String price;
        private String base_goods_id;
        private String img;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPos_num() {
            return pos_num;
        }

        public void setPos_num(String pos_num) {
            this.pos_num = pos_num;
        }

        public String getJy_price() {
            return jy_price;
        }

        public void setJy_price(String jy_price) {
            this.jy_price = jy_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBase_goods_id() {
            return base_goods_id;
        }

        public void setBase_goods_id(String base_goods_id) {
            this.base_goods_id = base_goods_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
