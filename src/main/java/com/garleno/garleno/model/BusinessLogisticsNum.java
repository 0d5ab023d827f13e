/*
 * Holds three independent int notice counts, for kuaidi, news and return notices, with plain
 * getters and setters and no total or bounds check.
 */
package com.garleno.garleno.model;

public class BusinessLogisticsNum {

    /**
     * Because these are primitive ints, an unset count reads as 0, so a missing value cannot be
     * told apart from a real zero.
     */
    private int kuaidi_notice_num;
    private int news_notice_num;
    private int return_notice_num;

    public int getKuaidi_notice_num() {
        return kuaidi_notice_num;
    }

    public void setKuaidi_notice_num(int kuaidi_notice_num) {
        this.kuaidi_notice_num = kuaidi_notice_num;
    }

    public int getNews_notice_num() {
        return news_notice_num;
    }

    public void setNews_notice_num(int news_notice_num) {
        this.news_notice_num = news_notice_num;
    }

    public int getReturn_notice_num() {
        return return_notice_num;
    }

    public void setReturn_notice_num(int return_notice_num) {
        this.return_notice_num = return_notice_num;
    }

    @Override
    public String toString() {
        return "BusinessLogisticsNum{" +
                "kuaidi_notice_num=" + kuaidi_notice_num +
                ", news_notice_num=" + news_notice_num +
                ", return_notice_num=" + return_notice_num +
                '}';
    }
}
