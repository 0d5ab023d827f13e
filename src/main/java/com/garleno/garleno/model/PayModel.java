/*
 * Carries the payment parameters for one order across several ways of paying. Flat fields hold a
 * signed request made of an app id, a partner id, a prepay id, a nonce, a timestamp, a package
 * value and a signature, alongside a form string and a jump address. Three nested beans hold the
 * form data for other ways of paying. Gson's @SerializedName maps the JSON key to packageX. The
 * only constructor sets pay_type alone and leaves every other field null until it is set. toString
 * prints every field and calls the nested beans' own toString in turn.
 */
package com.garleno.garleno.model;

import com.google.gson.annotations.SerializedName;

/**
 * 类名：支付参数
 * pay_type picks the way to pay; the other fields are that way's parameters. The wire key
 * "package" is a Java keyword, hence packageX.
 */
public class PayModel {

    /**
     * Set by the constructor, and it can be replaced later through setPay_type.
     */
    private String pay_type;
    private String form;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as text, so the value passes on exactly as received, with no int range limit or
     * reformatting.
     */
    private String timestamp;
    /**
     * Gson reads and writes this field under the JSON name package; the name packageX appears only
     * in Java code and in toString.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;
    private String jump_url;
    /**
     * Each of the three form beans stays null when its object is absent from the data.
     */
    private HzFormBean hz_form;
    private CmbFormBean cmb_form;
    private ZsFormBean zs_form;

    public PayModel(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public HzFormBean getHz_form() {
        return hz_form;
    }

    public void setHz_form(HzFormBean hz_form) {
        this.hz_form = hz_form;
    }

    public CmbFormBean getCmb_form() {
        return cmb_form;
    }

    public void setCmb_form(CmbFormBean cmb_form) {
        this.cmb_form = cmb_form;
    }

    public ZsFormBean getZs_form() {
        return zs_form;
    }

    public void setZs_form(ZsFormBean zs_form) {
        this.zs_form = zs_form;
    }

    /**
     * Prints every field, sign included. hz_form and cmb_form print in the default ClassName@hash
     * form because those beans do not override toString, zs_form prints its own fields, and any
     * null bean prints as null.
     */
    @Override
    public String toString() {
        return "PayModel{" +
                "pay_type='" + pay_type + '\'' +
                ", form='" + form + '\'' +
                ", appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", packageX='" + packageX + '\'' +
                ", sign='" + sign + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", hz_form=" + hz_form +
                ", cmb_form=" + cmb_form +
                ", zs_form=" + zs_form +
                '}';
    }

    /**
     * Holds a user name and a path for one way of paying; since it has no toString, it prints in
     * the default Object form.
     */
    public static class HzFormBean {

        private String userName;
        private String path;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Unlike the other beans, its fields are public and have no accessors; Gson fills public and
     * private fields alike.
     */
    public static class CmbFormBean {

        public String appid;
        public String billInfo;
    }

    public static class ZsFormBean {

        private String appid;
        private String userName;
        private String path;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * PayModel.toString reaches this only when zs_form is non-null.
         */
        @Override
        public String toString() {
            return "ZsFormBean{" +
                    "appid='" + appid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }
}
