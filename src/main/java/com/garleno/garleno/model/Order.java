/*
 * Represents one order: its header data (id, time, numeric status and type, code, amount,
 * logistics, item count, failure reason and review flags) and a list of GoodsBean lines. The only
 * constructor takes order_id, order_code and pay_amount, so every other field keeps its Java
 * default until a setter runs. GoodsBean is a static nested class holding one line's prices,
 * count, cover, name and three flags, and Order.toString prints the lines through
 * GoodsBean.toString. Nothing here derives or validates values: totals, counts and flags are
 * stored as given.
 */
package com.garleno.garleno.model;

import java.util.List;

public class Order {

    private String order_id;           //订单id
    private String order_time;         //下单时间
    /**
     * status and relation_type are ints, so an unset value reads as 0, the same as a value
     * explicitly set to 0.
     */
    private int status;                //订单状态
    private int relation_type;         //订单类型
    private String order_code;         //订单编号
    /**
     * pay_amount is text such as "99.00", so arithmetic on it needs parsing first.
     */
    private String pay_amount;         //总价
    private String logistics_name;     //物流名称
    private String logistics_code;     //物流公司编号
    /**
     * total_num is an int kept apart from goods. Nothing recomputes it from the GoodsBean num
     * strings, so the two can differ if only one is updated.
     */
    private int total_num;             //商品总件数
    private String fail_reason;        //失败原因
    private List<GoodsBean> goods;     //商品信息列表
    private String orderMonthAmount;   //每月累计订货额
    private String orderMonth;         //每月累计月份
    /**
     * Accessors for isLastMonth drop the is prefix (isLastMonth() and setLastMonth), while
     * is_evaluation and is_append keep it (isIs_evaluation, isIs_append).
     */
    private boolean isLastMonth;       //是否是结算月份标识
    private boolean is_evaluation;     //true-已评价 false-未评价
    private boolean is_append;         //是否追评 true-是 false-否
    /**
     * is_place is a String, not a boolean like the two flags above, so checks against it compare
     * text.
     */
    private String is_place;           //是否现场签收


    /**
     * Leaves all other fields at their defaults: new Order("12", "A001", "99.00") has order_time
     * null, status 0, total_num 0, goods null and every boolean false. With no no-argument
     * constructor declared, new Order() does not compile.
     */
    public Order(String order_id, String order_code, String pay_amount) {
        this.order_id = order_id;
        this.order_code = order_code;
        this.pay_amount = pay_amount;
    }


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public String getLogistics_code() {
        return logistics_code;
    }

    public void setLogistics_code(String logistics_code) {
        this.logistics_code = logistics_code;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    /**
     * Returns the stored list reference, which is null until setGoods or the source data provides
     * one.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public String getOrderMonthAmount() {
        return orderMonthAmount;
    }

    public void setOrderMonthAmount(String orderMonthAmount) {
        this.orderMonthAmount = orderMonthAmount;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
    }

    public boolean isLastMonth() {
        return isLastMonth;
    }

    public void setLastMonth(boolean lastMonth) {
        isLastMonth = lastMonth;
    }

    public boolean isIs_evaluation() {
        return is_evaluation;
    }

    public void setIs_evaluation(boolean is_evaluation) {
        this.is_evaluation = is_evaluation;
    }

    public boolean isIs_append() {
        return is_append;
    }

    public void setIs_append(boolean is_append) {
        this.is_append = is_append;
    }

    public String getIs_place() {
        return is_place;
    }

    public void setIs_place(String is_place) {
        this.is_place = is_place;
    }

    @Override
    public String toString() {
        // Prints every field; is_place is appended without the quotes the other String fields get,
        // so a null shows as is_place=null.
        return "Order{" +
                "order_id='" + order_id + '\'' +
                ", order_time='" + order_time + '\'' +
                ", status=" + status +
                ", relation_type=" + relation_type +
                ", order_code='" + order_code + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", logistics_name='" + logistics_name + '\'' +
                ", logistics_code='" + logistics_code + '\'' +
                ", total_num=" + total_num +
                ", fail_reason='" + fail_reason + '\'' +
                ", goods=" + goods +
                ", orderMonthAmount='" + orderMonthAmount + '\'' +
                ", orderMonth='" + orderMonth + '\'' +
                ", isLastMonth=" + isLastMonth +
                ", is_evaluation=" + is_evaluation +
                ", is_append=" + is_append +
                ", is_place=" + is_place +
                '}';
    }

    /**
     * Because it is static, GoodsBean needs no enclosing Order, so new Order.GoodsBean() works on
     * its own. Prices and num are Strings, and gift, quota and active default to false.
     */
    public static class GoodsBean {
        /**
         * jy_price：价格
         * num：商品数量
         * cover：商品封面
         * name：商品名称
         * active：是否包含活动 true-有活动 false-无活动
         * quota：是否包含积分兑换 true-是 false-否
         */
        private String jy_price;           //jy价格
        /**
         * num is text; Integer.parseInt on it throws NumberFormatException for empty or
         * non-numeric values.
         */
        private String num;                //数量
        private String cover;              //封面
        private String name;               //名字
        private String price;              //市场价
        private boolean gift;              //true-赠品 false-非赠品
        private boolean quota;             //true-quota false-非quota
        private boolean active;            //true-有活动 false-无活动

        public boolean isGift() {
            return gift;
        }

        public void setGift(boolean gift) {
            this.gift = gift;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getJy_price() {
            return jy_price;
        }

        public void setJy_price(String jy_price) {
            this.jy_price = jy_price;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isQuota() {
            return quota;
        }

        public void setQuota(boolean quota) {
            this.quota = quota;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public String toString() {
            // Field order here differs from declaration order: quota, active and gift come before
            // price.
            return "GoodsBean{" +
                    "jy_price='" + jy_price + '\'' +
                    ", num='" + num + '\'' +
                    ", cover='" + cover + '\'' +
                    ", name='" + name + '\'' +
                    ", quota=" + quota +
                    ", active=" + active +
                    ", gift=" + gift +
                    ", price='" + price + '\'' +
                    '}';
        }
    }
}
