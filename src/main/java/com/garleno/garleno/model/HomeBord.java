/*
 * Describes one home-page module as a key, a display name and a nested Data record of figures.
 * Data is a flat set of twenty-four text values covering purchases, stock, rebates, quotas,
 * coupons, profit, discounts and a url with a title. Nothing here computes or checks those values:
 * each is whatever was set, and unset ones stay null. HomeBord.toString prints the key and name,
 * then delegates to Data.toString for the nested figures.
 */
package com.garleno.garleno.model;

/**
 * HomeBord has no logic of its own. The same three fields are used for whichever module an
 * instance stands for.
 */
public class HomeBord   {

    /**
     * The class declares no constructor beyond the default one, so all three fields start null on
     * a new instance. A caller reading module_data must be ready for null before touching its
     * figures.
     */
    private String module_key;
    private String module_name;
    private Data module_data;

    public String getModule_key() {
        return module_key;
    }

    public void setModule_key(String module_key) {
        this.module_key = module_key;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public Data getModule_data() {
        return module_data;
    }

    public void setModule_data(Data module_data) {
        this.module_data = module_data;
    }

    /**
     * The nested figures appear through Data.toString, or as a bare null without quotes when
     * module_data is unset, which sets them apart from the quoted key and name.
     */
    @Override
    public String toString() {
        return "HomeBord{" +
                "module_key='" + module_key + '\'' +
                ", module_name='" + module_name + '\'' +
                ", module_data=" + module_data +
                '}';
    }

    /**
     * Data is an inner class, not a static one. An instance can only be made with an enclosing
     * HomeBord, e.g. bord.new Data(), and it keeps a hidden reference to that HomeBord.
     */
    public class Data  {

        private String cur_buy;//月购入
        private String last_buy;//上次购入
        /**
         * out is stored as text like its neighbours. Any sum or comparison with stock or cur_buy
         * needs each string parsed first, with null and non-numeric text handled by the caller.
         */
        private String out;
        private String stock;//库存
        private String last_month;//上月返利
        private String this_month;//本月返利
        private String total_quota;//总额度
        /**
         * left_quota sits beside total_quota and available but is not derived from them here. Each
         * of the three is set on its own, so their values can disagree.
         */
        private String left_quota;
        private String available;//可用额度
        /**
         * month_in, in_sum and out_sum are plain text too. Nothing ties in_sum or out_sum to the
         * monthly value.
         */
        private String month_in;
        private String in_sum;
        private String out_sum;
        /**
         * The coupon counts are strings, so "0" and an empty string are different values. A count
         * of zero still needs parsing before any numeric check.
         */
        private String total_coupon_num;
        private String available_coupon_num;
        /**
         * The profit-related values and average_amount are separate strings with no link enforced
         * between them, and any one of them can be null on its own.
         */
        private String total_profit;
        private String new_quantity;
        private String withdraw_profit;
        private String current_profit;// 当前应提额
        private String average_amount;
        /**
         * url and title are stored as given, and url gets no format check.
         */
        private String url;
        private String title;
        /**
         * The three discount strings are set independently, so total_discount is not computed from
         * this_month_discount and past_discount.
         */
        private String total_discount;
        private String this_month_discount;
        private String past_discount;

        /**
         * Like every getter in Data, this returns the stored string unchanged, null included, with
         * no parsing or default value.
         */
        public String getCur_buy() {
            return cur_buy;
        }

        public void setCur_buy(String cur_buy) {
            this.cur_buy = cur_buy;
        }

        public String getLast_buy() {
            return last_buy;
        }

        public void setLast_buy(String last_buy) {
            this.last_buy = last_buy;
        }

        public String getOut() {
            return out;
        }

        public void setOut(String out) {
            this.out = out;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getLast_month() {
            return last_month;
        }

        public void setLast_month(String last_month) {
            this.last_month = last_month;
        }

        public String getThis_month() {
            return this_month;
        }

        public void setThis_month(String this_month) {
            this.this_month = this_month;
        }

        public String getTotal_quota() {
            return total_quota;
        }

        public void setTotal_quota(String total_quota) {
            this.total_quota = total_quota;
        }

        public String getLeft_quota() {
            return left_quota;
        }

        public void setLeft_quota(String left_quota) {
            this.left_quota = left_quota;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public String getMonth_in() {
            return month_in;
        }

        public void setMonth_in(String month_in) {
            this.month_in = month_in;
        }

        public String getIn_sum() {
            return in_sum;
        }

        public void setIn_sum(String in_sum) {
            this.in_sum = in_sum;
        }

        public String getOut_sum() {
            return out_sum;
        }

        public void setOut_sum(String out_sum) {
            this.out_sum = out_sum;
        }

        public String getTotal_coupon_num() {
            return total_coupon_num;
        }

        public void setTotal_coupon_num(String total_coupon_num) {
            this.total_coupon_num = total_coupon_num;
        }

        public String getAvailable_coupon_num() {
            return available_coupon_num;
        }

        public void setAvailable_coupon_num(String available_coupon_num) {
            this.available_coupon_num = available_coupon_num;
        }

        public String getTotal_profit() {
            return total_profit;
        }

        public void setTotal_profit(String total_profit) {
            this.total_profit = total_profit;
        }

        public String getNew_quantity() {
            return new_quantity;
        }

        public void setNew_quantity(String new_quantity) {
            this.new_quantity = new_quantity;
        }

        public String getWithdraw_profit() {
            return withdraw_profit;
        }

        public void setWithdraw_profit(String withdraw_profit) {
            this.withdraw_profit = withdraw_profit;
        }

        public String getCurrent_profit() {
            return current_profit;
        }

        public void setCurrent_profit(String current_profit) {
            this.current_profit = current_profit;
        }

        public String getAverage_amount() {
            return average_amount;
        }

        public void setAverage_amount(String average_amount) {
            this.average_amount = average_amount;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotal_discount() {
            return total_discount;
        }

        public void setTotal_discount(String total_discount) {
            this.total_discount = total_discount;
        }

        public String getThis_month_discount() {
            return this_month_discount;
        }

        public void setThis_month_discount(String this_month_discount) {
            this.this_month_discount = this_month_discount;
        }

        public String getPast_discount() {
            return past_discount;
        }

        public void setPast_discount(String past_discount) {
            this.past_discount = past_discount;
        }

        /**
         * Quotes each of the twenty-four values, so an empty one prints as '' and an unset one as
         * 'null'. A new field must also be added here, or it will be missing from the output.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "cur_buy='" + cur_buy + '\'' +
                    ", last_buy='" + last_buy + '\'' +
                    ", out='" + out + '\'' +
                    ", stock='" + stock + '\'' +
                    ", last_month='" + last_month + '\'' +
                    ", this_month='" + this_month + '\'' +
                    ", total_quota='" + total_quota + '\'' +
                    ", left_quota='" + left_quota + '\'' +
                    ", available='" + available + '\'' +
                    ", month_in='" + month_in + '\'' +
                    ", in_sum='" + in_sum + '\'' +
                    ", out_sum='" + out_sum + '\'' +
                    ", total_coupon_num='" + total_coupon_num + '\'' +
                    ", available_coupon_num='" + available_coupon_num + '\'' +
                    ", total_profit='" + total_profit + '\'' +
                    ", new_quantity='" + new_quantity + '\'' +
                    ", withdraw_profit='" + withdraw_profit + '\'' +
                    ", current_profit='" + current_profit + '\'' +
                    ", average_amount='" + average_amount + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", total_discount='" + total_discount + '\'' +
                    ", this_month_discount='" + this_month_discount + '\'' +
                    ", past_discount='" + past_discount + '\'' +
                    '}';
        }
    }
}
