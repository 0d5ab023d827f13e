/*
 * Pairs a text flag named has_head with an optional Head record that holds a name, consignee,
 * phone and application status, all as strings. toString prints the flag and embeds the nested
 * Head through its own toString, or the word null when no Head is set.
 */
package com.garleno.garleno.model;

public class HeadShop {

    /**
     * The flag is kept as text, so callers compare it as a string rather than as a boolean.
     */
    private String has_head;
    private Head head;

    public String getHas_head() {
        return has_head;
    }

    public void setHas_head(String has_head) {
        this.has_head = has_head;
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return "HeadShop{" +
                "has_head='" + has_head + '\'' +
                ", head=" + head +
                '}';
    }

    /**
     * Head is a non-static inner class, so creating one with new requires an existing HeadShop
     * instance, as in shop.new Head(). It keeps a hidden reference to that instance.
     */
    public class Head {
        private String head_name;
        private String head_consignee;
        private String head_phone;
        private String apply_status;

        public String getHead_name() {
            return head_name;
        }

        public void setHead_name(String head_name) {
            this.head_name = head_name;
        }

        public String getHead_consignee() {
            return head_consignee;
        }

        public void setHead_consignee(String head_consignee) {
            this.head_consignee = head_consignee;
        }

        public String getHead_phone() {
            return head_phone;
        }

        public void setHead_phone(String head_phone) {
            this.head_phone = head_phone;
        }

        public String getApply_status() {
            return apply_status;
        }

        public void setApply_status(String apply_status) {
            this.apply_status = apply_status;
        }

        @Override
        public String toString() {
            return "Head{" +
                    "head_name='" + head_name + '\'' +
                    ", head_consignee='" + head_consignee + '\'' +
                    ", head_phone='" + head_phone + '\'' +
                    ", apply_status='" + apply_status + '\'' +
                    '}';
        }
    }
}
