/*
 * Holds rebate account totals in three groups (accumulated sums, usable balance and transferable
 * rebates), all as Strings with a getter and setter each, and no toString or logic.
 */
package com.garleno.garleno.model;

public class RebateCentre {

    /**
     * 累计金额
     * in_sum：总返点收益
     * out_sum：非可用余额转入额
     * avail_sum：可用余额转入额
     */
    private String in_sum;
    private String out_sum;
    private String avail_sum;

    /**
     * 可用余额
     * hx_sum:核销金额
     * amount_sum:可用余额
     */
    private String hx_sum;
    /**
     * amount_sum and hx_sum are separate strings, and nothing here links them to the in, out and
     * avail sums.
     */
    private String amount_sum;

    /**
     * 可转入返点总额：合作返点+活动返点
     * market_sum：合作返点
     * activity_sum：活动返点
     */
    private String market_sum;
    /**
     * No field stores the transferable total described above. A caller has to parse market_sum and
     * activity_sum and add them; for example, "30.5" and "20" give 50.5.
     */
    private String activity_sum;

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

    public String getAvail_sum() {
        return avail_sum;
    }

    public void setAvail_sum(String avail_sum) {
        this.avail_sum = avail_sum;
    }

    public String getHx_sum() {
        return hx_sum;
    }

    public void setHx_sum(String hx_sum) {
        this.hx_sum = hx_sum;
    }

    public String getAmount_sum() {
        return amount_sum;
    }

    public void setAmount_sum(String amount_sum) {
        this.amount_sum = amount_sum;
    }

    public String getMarket_sum() {
        return market_sum;
    }

    public void setMarket_sum(String market_sum) {
        this.market_sum = market_sum;
    }

    public String getActivity_sum() {
        return activity_sum;
    }

    public void setActivity_sum(String activity_sum) {
        this.activity_sum = activity_sum;
    }
}
