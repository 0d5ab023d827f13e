/*
 * Groups the values for one user centre: image and location strings, int counters, two doubles
 * (rebate and wallet), a level with its image and link, a can_buy number, and a nested VipInfo
 * holding membership progress. The class declares no constructor, so fields keep Java defaults
 * (null, 0, 0.0) until setters fill them. VipInfo is an inner class, so each instance is tied to
 * an enclosing UserCentre. toString prints the outer fields, then member_info through VipInfo's
 * own toString.
 */
package com.garleno.garleno.model;

/**
 * 类名：用户中心的信息模型
 */
public class UserCentre {

    private String head_img;
    private String provice;
    private String city;
    private int active_num;
    /**
     * rebate and wallet are binary doubles, so sums of decimal amounts can drift. For example, 0.1
     * + 0.2 gives 0.30000000000000004, so round or format before displaying.
     */
    private double rebate;
    private double wallet;
    private int stock;
    private int wait_pay;
    private int wait_send;
    private int had_send;
    private int comment;
    /**
     * An int here, while VipInfo keeps its own level as a String. The two are separate fields, and
     * nothing in this class keeps them in step.
     */
    private int level;
    private String level_img;
    /**
     * member_link also exists inside VipInfo; setting one does not change the other.
     */
    private String member_link;

    /**
     * The explicit 0 matches Java's default for int, so can_buy reads 0 until setCan_buy is
     * called.
     */
    private int can_buy = 0;
    /**
     * Stays null until setMember_info runs. getMember_info hands back that same object, so edits
     * through it change this centre's data.
     */
    private VipInfo member_info;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getActive_num() {
        return active_num;
    }

    public void setActive_num(int active_num) {
        this.active_num = active_num;
    }

    public double getRebate() {
        return rebate;
    }

    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public double getWallet() {
        return wallet;
    }

    public void setWallet(double wallet) {
        this.wallet = wallet;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getWait_pay() {
        return wait_pay;
    }

    public void setWait_pay(int wait_pay) {
        this.wait_pay = wait_pay;
    }

    public int getWait_send() {
        return wait_send;
    }

    public void setWait_send(int wait_send) {
        this.wait_send = wait_send;
    }

    public int getHad_send() {
        return had_send;
    }

    public void setHad_send(int had_send) {
        this.had_send = had_send;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public String getMember_link() {
        return member_link;
    }

    public void setMember_link(String member_link) {
        this.member_link = member_link;
    }

    public int getCan_buy() {
        return can_buy;
    }

    public void setCan_buy(int can_buy) {
        this.can_buy = can_buy;
    }

    public VipInfo getMember_info() {
        return member_info;
    }

    public void setMember_info(VipInfo member_info) {
        this.member_info = member_info;
    }

    /**
     * Not static, so code outside UserCentre must create one through an existing centre, as
     * centre.new VipInfo(). Each instance holds a hidden reference to that enclosing centre.
     */
    public class VipInfo {
        private String level_name;
        private String level;
        private String level_benefits_num;
        private String click;
        private String member_link;
        private String msg;
        private String current_level;
        private String next_level;
        /**
         * The two power values are ints, while the level names and images beside them are Strings.
         * A progress ratio such as current_power 30 of next_level_power 120 needs a cast to
         * double, since 30 / 120 in int arithmetic gives 0. Dividing by an unset next_level_power
         * of 0 throws ArithmeticException.
         */
        private int current_power;
        private int next_level_power;
        private String current_level_img;
        private String next_level_img;
        /**
         * Held as a raw String with no parsing, so its format is whatever the caller stored.
         */
        private String expiration_date;

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel_benefits_num() {
            return level_benefits_num;
        }

        public void setLevel_benefits_num(String level_benefits_num) {
            this.level_benefits_num = level_benefits_num;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getMember_link() {
            return member_link;
        }

        public void setMember_link(String member_link) {
            this.member_link = member_link;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(String current_level) {
            this.current_level = current_level;
        }

        public String getNext_level() {
            return next_level;
        }

        public void setNext_level(String next_level) {
            this.next_level = next_level;
        }

        public int getCurrent_power() {
            return current_power;
        }

        public void setCurrent_power(int current_power) {
            this.current_power = current_power;
        }

        public int getNext_level_power() {
            return next_level_power;
        }

        public void setNext_level_power(int next_level_power) {
            this.next_level_power = next_level_power;
        }

        public String getCurrent_level_img() {
            return current_level_img;
        }

        public void setCurrent_level_img(String current_level_img) {
            this.current_level_img = current_level_img;
        }

        public String getNext_level_img() {
            return next_level_img;
        }

        public void setNext_level_img(String next_level_img) {
            this.next_level_img = next_level_img;
        }

        public String getExpiration_date() {
            return expiration_date;
        }

        public void setExpiration_date(String expiration_date) {
            this.expiration_date = expiration_date;
        }

        @Override
        public String toString() {
            // Quotes every value, including the int powers, so output reads current_power='30'.
            // The outer toString prints its ints bare, as level=3.
            return "VipInfo{" +
                    "level_name='" + level_name + '\'' +
                    ", level='" + level + '\'' +
                    ", level_benefits_num='" + level_benefits_num + '\'' +
                    ", click='" + click + '\'' +
                    ", member_link='" + member_link + '\'' +
                    ", msg='" + msg + '\'' +
                    ", current_level='" + current_level + '\'' +
                    ", next_level='" + next_level + '\'' +
                    ", current_power='" + current_power + '\'' +
                    ", next_level_power='" + next_level_power + '\'' +
                    ", current_level_img='" + current_level_img + '\'' +
                    ", next_level_img='" + next_level_img + '\'' +
                    ", expiration_date='" + expiration_date + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Concatenating member_info calls VipInfo.toString, or prints member_info=null when it is
        // unset. The double fields print in Java's default form, e.g. wallet=12.5.
        return "UserCentre{" +
                "head_img='" + head_img + '\'' +
                ", provice='" + provice + '\'' +
                ", city='" + city + '\'' +
                ", active_num=" + active_num +
                ", rebate=" + rebate +
                ", wallet=" + wallet +
                ", stock=" + stock +
                ", wait_pay=" + wait_pay +
                ", wait_send=" + wait_send +
                ", had_send=" + had_send +
                ", comment=" + comment +
                ", level=" + level +
                ", level_img='" + level_img + '\'' +
                ", member_link='" + member_link + '\'' +
                ", can_buy=" + can_buy +
                ", member_info=" + member_info +
                '}';
    }
}
