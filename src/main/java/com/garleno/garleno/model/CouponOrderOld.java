/*
 * Pairs two CouponOrderGroupOld objects, usable and unable, with direct getters and setters;
 * toString prints both through their own toString, and either may be null.
 */
package com.garleno.garleno.model;

public class CouponOrderOld {

    private CouponOrderGroupOld usable;
    private CouponOrderGroupOld unable;

    public CouponOrderGroupOld getUsable() {
        return usable;
    }

    public void setUsable(CouponOrderGroupOld usable) {
        this.usable = usable;
    }

    public CouponOrderGroupOld getUnable() {
        return unable;
    }

    public void setUnable(CouponOrderGroupOld unable) {
        this.unable = unable;
    }

    @Override
    public String toString() {
        return "CouponOrderOld{" +
                "usable=" + usable +
                ", unable=" + unable +
                '}';
    }
}
