/*
 * Carries seven text values: a title, a url and several profit, quantity and amount figures, with
 * getters, setters and a one-line toString. Every field is a String, so numeric values arrive and
 * leave as text and must be parsed by callers before arithmetic. Nothing is validated or
 * defaulted, so unset fields read as null.
 */
package com.garleno.garleno.model;

public class ExtensionData {

    private String title;
    /**
     * Stored exactly as given; the class neither checks nor encodes it.
     */
    private String url;
    private String total_profit;
    private String new_quantity;
    private String withdraw_profit;
    private String current_profit;
    private String average_amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    /**
     * Wraps each of the seven strings in single quotes; a null field prints as the word null
     * inside them, e.g. title='null'.
     */
    @Override
    public String toString() {
        return "ExtensionData{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", total_profit='" + total_profit + '\'' +
                ", new_quantity='" + new_quantity + '\'' +
                ", withdraw_profit='" + withdraw_profit + '\'' +
                ", current_profit='" + current_profit + '\'' +
                ", average_amount='" + average_amount + '\'' +
                '}';
    }
}
