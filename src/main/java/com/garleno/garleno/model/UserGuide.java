/*
 * Holds the profile returned when a shopping guide logs in: an id, a login_role string, whether
 * real-name certification exists, and a nested record with the certified name and number. The
 * class has only getters and setters.
 */
package com.garleno.garleno.model;

/**
 * 类名：导购登录初始化
 */
public class UserGuide {

    private String id;
    private String login_role;
    /**
     * Primitive, so it reads as false when the key is missing. cert_data comes from a separate
     * key, so null-check it even when this flag is true.
     */
    private boolean is_cert_exist;//是否已实名
    private CertDataBean cert_data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_role() {
        return login_role;
    }

    public void setLogin_role(String login_role) {
        this.login_role = login_role;
    }

    public boolean isIs_cert_exist() {
        return is_cert_exist;
    }

    public void setIs_cert_exist(boolean is_cert_exist) {
        this.is_cert_exist = is_cert_exist;
    }

    public CertDataBean getCert_data() {
        return cert_data;
    }

    public void setCert_data(CertDataBean cert_data) {
        this.cert_data = cert_data;
    }

    public static class CertDataBean {

        private String cert_name;
        /**
         * Stored as a string, which keeps any leading zeros or letters that a numeric type would
         * lose.
         */
        private String cert_no;

        public String getCert_name() {
            return cert_name;
        }

        public void setCert_name(String cert_name) {
            this.cert_name = cert_name;
        }

        public String getCert_no() {
            return cert_no;
        }

        public void setCert_no(String cert_no) {
            this.cert_no = cert_no;
        }
    }
}
