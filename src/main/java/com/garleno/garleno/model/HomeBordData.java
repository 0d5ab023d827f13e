/*
 * Groups four home-page modules, each a HomeBord, under the fixed names manage, rebate, loan and
 * extension. It only stores and returns them.
 */
package com.garleno.garleno.model;

/*
该类中的字段与服务器给的json数据中的对象名，字段必须一致，
 */
public class HomeBordData {

    /**
     * Nothing sets these four at construction, so any of them can be null.
     */
    private HomeBord manage;
    private HomeBord rebate;
    private HomeBord loan;
    private HomeBord extension;

    public HomeBord getManage() {
        return manage;
    }

    public void setManage(HomeBord manage) {
        this.manage = manage;
    }

    public HomeBord getRebate() {
        return rebate;
    }

    public void setRebate(HomeBord rebate) {
        this.rebate = rebate;
    }

    public HomeBord getLoan() {
        return loan;
    }

    public void setLoan(HomeBord loan) {
        this.loan = loan;
    }

    public HomeBord getExtension() {
        return extension;
    }

    public void setExtension(HomeBord extension) {
        this.extension = extension;
    }

    /**
     * Prints each module through HomeBord.toString, so the nested Data figures appear as well.
     */
    @Override
    public String toString() {
        return "HomeBordData{" +
                "manage=" + manage +
                ", rebate=" + rebate +
                ", loan=" + loan +
                ", extension=" + extension +
                '}';
    }
}
