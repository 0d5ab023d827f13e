/*
 * Gathers the data for a retailer's home screen: identity and level, an unread-message count, four
 * lists of Img entries, order progress through OrderData, rebate progress, a list of member-level
 * columns and a Right block of rights images. Four inner classes hold the nested parts. All of
 * them are non-static, so each needs an enclosing HomeImg to be created, and each offers only
 * getters, setters and toString. Getters return the stored objects themselves, so a list or inner
 * object that a caller changes also changes this HomeImg.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * The class declares no constructor, so a new instance has null for every reference field and 0
 * for level.
 */
public class HomeImg {
    private String retailer_id;//零售商ID
    private String retailer_name;//零售商名字
    /**
     * level is an int while the other scalar fields are strings. An unset level reads as 0, which
     * cannot be told apart from a real level 0.
     */
    private int level;//等级
    private String level_img;//等级图片
    private String member_link;//会员详情链接
    /**
     * The unread count is kept as text, e.g. "5", so any comparison must parse it and allow for
     * null.
     */
    private String unread_news;//未读消息数
    /**
     * The four lists share the Img element type. Each may be null rather than empty, so a loop
     * over any of them should check for null first.
     */
    private ArrayList<Img> banner;//banner
    private ArrayList<Img> icons;//icons，图标
    private ArrayList<Img> sign;//正在进行的活动
    private ArrayList<Img> activity;//精彩活动聚焦
    private OrderData order_data;
    private RebateProgress rebate_progress;//返利进度条
    private ArrayList<MemberColumn> member_column;//会员等级列表展示
    private Right rights;//会员权益

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getRetailer_name() {
        return retailer_name;
    }

    public void setRetailer_name(String retailer_name) {
        this.retailer_name = retailer_name;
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

    public String getUnread_news() {
        return unread_news;
    }

    public void setUnread_news(String unread_news) {
        this.unread_news = unread_news;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items through it edits this
     * HomeImg.
     */
    public ArrayList<Img> getBanner() {
        return banner;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setBanner(ArrayList<Img> banner) {
        this.banner = banner;
    }

    public ArrayList<Img> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Img> icons) {
        this.icons = icons;
    }

    public ArrayList<Img> getSign() {
        return sign;
    }

    public void setSign(ArrayList<Img> sign) {
        this.sign = sign;
    }

    public ArrayList<Img> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<Img> activity) {
        this.activity = activity;
    }

    public OrderData getOrder_data() {
        return order_data;
    }

    public void setOrder_data(OrderData order_data) {
        this.order_data = order_data;
    }

    public RebateProgress getRebate_progress() {
        return rebate_progress;
    }

    public void setRebate_progress(RebateProgress rebate_progress) {
        this.rebate_progress = rebate_progress;
    }

    public ArrayList<MemberColumn> getMember_column() {
        return member_column;
    }

    public void setMember_column(ArrayList<MemberColumn> member_column) {
        this.member_column = member_column;
    }

    public Right getRights() {
        return rights;
    }

    public void setRights(Right rights) {
        this.rights = rights;
    }

    /**
     * Lists print through ArrayList.toString, which calls toString on each element, and nested
     * objects use their own toString. Any unset one prints as null.
     */
    @Override
    public String toString() {
        return "HomeImg{" +
                "retailer_id='" + retailer_id + '\'' +
                ", retailer_name='" + retailer_name + '\'' +
                ", level=" + level +
                ", level_img='" + level_img + '\'' +
                ", member_link='" + member_link + '\'' +
                ", unread_news='" + unread_news + '\'' +
                ", banner=" + banner +
                ", icons=" + icons +
                ", sign=" + sign +
                ", activity=" + activity +
                ", order_data=" + order_data +
                ", rebate_progress=" + rebate_progress +
                ", member_column=" + member_column +
                ", rights=" + rights +
                '}';
    }

    /**
     * Right pairs two image strings with a list of items. Nothing here marks which items are
     * obtained, so choosing lock or unlocked for each item is left to the caller.
     */
    public class Right {
        private String lock;//未获得权益图片
        private String unlocked;//已获得权益图片
        /**
         * items may be null until setItems runs.
         */
        private ArrayList<Img> items;

        public String getLock() {
            return lock;
        }

        public void setLock(String lock) {
            this.lock = lock;
        }

        public String getUnlocked() {
            return unlocked;
        }

        public void setUnlocked(String unlocked) {
            this.unlocked = unlocked;
        }

        public ArrayList<Img> getItems() {
            return items;
        }

        public void setItems(ArrayList<Img> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            return "Right{" +
                    "lock='" + lock + '\'' +
                    ", unlocked='" + unlocked + '\'' +
                    ", items=" + items +
                    '}';
        }
    }

    /**
     * One entry of member_column: a level as text, plus normal_graph, selected_map and its own
     * member_link, which is separate from the outer member_link field.
     */
    public class MemberColumn {
        /**
         * column_level is a String while HomeImg.level is an int, so comparing them needs a
         * conversion on one side, e.g. Integer.parseInt("3") == 3.
         */
        private String column_level;
        private String normal_graph;
        private String selected_map;
        private String member_link;

        public String getColumn_level() {
            return column_level;
        }

        public void setColumn_level(String column_level) {
            this.column_level = column_level;
        }

        public String getNormal_graph() {
            return normal_graph;
        }

        public void setNormal_graph(String normal_graph) {
            this.normal_graph = normal_graph;
        }

        public String getSelected_map() {
            return selected_map;
        }

        public void setSelected_map(String selected_map) {
            this.selected_map = selected_map;
        }

        public String getMember_link() {
            return member_link;
        }

        public void setMember_link(String member_link) {
            this.member_link = member_link;
        }

        @Override
        public String toString() {
            return "MemberColumn{" +
                    "column_level='" + column_level + '\'' +
                    ", normal_graph='" + normal_graph + '\'' +
                    ", selected_map='" + selected_map + '\'' +
                    ", member_link='" + member_link + '\'' +
                    '}';
        }
    }

    /**
     * Holds two text values, arrive and coming, with no numeric type or range enforced. Any
     * progress ratio must be computed by the caller after parsing.
     */
    public class RebateProgress {
        private String arrive;
        private String coming;

        public String getArrive() {
            return arrive;
        }

        public void setArrive(String arrive) {
            this.arrive = arrive;
        }

        public String getComing() {
            return coming;
        }

        public void setComing(String coming) {
            this.coming = coming;
        }

        @Override
        public String toString() {
            return "RebateProgress{" +
                    "arrive='" + arrive + '\'' +
                    ", coming='" + coming + '\'' +
                    '}';
        }
    }


    /**
     * OrderData mixes types: amounts stay strings, level numbers are int, real_time_power is a
     * double and level_full is a boolean. Unset primitives read as 0, 0.0 and false.
     */
    public class OrderData {

        private String order_amount;
        private String relegation_amount;
        /**
         * level_percent is an int with no range check here, so values outside 0 to 100 are stored
         * unchanged.
         */
        private int level_percent;
        private int real_time_level;
        private int upgrade_level;
        private String upgrade_required_amount;
        /**
         * This is the only double field. toString prints it in Java's double format, e.g. 12.0
         * rather than 12.
         */
        private double real_time_power;
        private int real_time_level_power;
        private String real_time_level_img;
        private int upgrade_level_power;
        private String upgrade_level_power_img;
        private boolean level_full;

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getRelegation_amount() {
            return relegation_amount;
        }

        public void setRelegation_amount(String relegation_amount) {
            this.relegation_amount = relegation_amount;
        }

        public int getLevel_percent() {
            return level_percent;
        }

        public void setLevel_percent(int level_percent) {
            this.level_percent = level_percent;
        }

        public int getReal_time_level() {
            return real_time_level;
        }

        public void setReal_time_level(int real_time_level) {
            this.real_time_level = real_time_level;
        }

        public int getUpgrade_level() {
            return upgrade_level;
        }

        public void setUpgrade_level(int upgrade_level) {
            this.upgrade_level = upgrade_level;
        }

        public String getUpgrade_required_amount() {
            return upgrade_required_amount;
        }

        public void setUpgrade_required_amount(String upgrade_required_amount) {
            this.upgrade_required_amount = upgrade_required_amount;
        }

        public double getReal_time_power() {
            return real_time_power;
        }

        public void setReal_time_power(double real_time_power) {
            this.real_time_power = real_time_power;
        }

        public int getReal_time_level_power() {
            return real_time_level_power;
        }

        public void setReal_time_level_power(int real_time_level_power) {
            this.real_time_level_power = real_time_level_power;
        }

        public String getReal_time_level_img() {
            return real_time_level_img;
        }

        public void setReal_time_level_img(String real_time_level_img) {
            this.real_time_level_img = real_time_level_img;
        }

        public int getUpgrade_level_power() {
            return upgrade_level_power;
        }

        public void setUpgrade_level_power(int upgrade_level_power) {
            this.upgrade_level_power = upgrade_level_power;
        }

        public String getUpgrade_level_power_img() {
            return upgrade_level_power_img;
        }

        public void setUpgrade_level_power_img(String upgrade_level_power_img) {
            this.upgrade_level_power_img = upgrade_level_power_img;
        }

        /**
         * The getter follows the boolean naming form isLevel_full instead of getLevel_full.
         */
        public boolean isLevel_full() {
            return level_full;
        }

        public void setLevel_full(boolean level_full) {
            this.level_full = level_full;
        }

        /**
         * Strings are quoted but the numbers and the boolean are not, so level_full=false and
         * real_time_power=0.0 appear bare.
         */
        @Override
        public String toString() {
            return "OrderData{" +
                    "order_amount='" + order_amount + '\'' +
                    ", relegation_amount='" + relegation_amount + '\'' +
                    ", level_percent=" + level_percent +
                    ", real_time_level=" + real_time_level +
                    ", upgrade_level=" + upgrade_level +
                    ", upgrade_required_amount='" + upgrade_required_amount + '\'' +
                    ", real_time_power=" + real_time_power +
                    ", real_time_level_power=" + real_time_level_power +
                    ", real_time_level_img='" + real_time_level_img + '\'' +
                    ", upgrade_level_power=" + upgrade_level_power +
                    ", upgrade_level_power_img='" + upgrade_level_power_img + '\'' +
                    ", level_full=" + level_full +
                    '}';
        }
    }


}
