/*
 * Holds one account's data as 24 plain fields. The single constructor fills 17 of them. The other
 * 7 (shop_name, hasReceiveAddr, retailer_id, sales_contract, guidelines, food_license, guide_url)
 * stay null or false until their setters run. Each getter and setter reads or overwrites its field
 * directly with no checks, so any value, null included, is accepted. toString joins all fields
 * into one line of text.
 */
package com.garleno.garleno.model;

/**
 * 类名：用户信息模型
 */
public class User {
    private String token;
    private String shop_name;
    private String parent_id;
    private String name;
    private String id;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test a flag. The
     * constructor does not set it, so it starts as null.
     */
    private String hasReceiveAddr;
    private String type;
    private String type_name;
    private String agent_id;
    private String channel;
    private String rkmbs;
    private String role;
    private String retailer_id;
    /**
     * These three flags are absent from the constructor, so a new User reports false for each
     * until setSales_contract, setGuidelines or setFood_license is called.
     */
    private boolean sales_contract;
    private boolean guidelines;
    private boolean food_license;
    private String phone;
    private String pass;
    private String shopNo;
    private String guide_url;
    /**
     * These two hide flags and is_branch are set only by their position as the three booleans in
     * the constructor. Passing them in another order silently changes which flag is true.
     */
    private boolean module_goods_cart_hide;
    private boolean module_rebate_hide;
    //是否为支线小店
    private boolean is_branch;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so new User(...) always
     * needs all 17 arguments. Their order (id, agent_id, parent_id, token, shopNo, ...) differs
     * from the field order, and most are adjacent Strings. Swapping two of them still compiles and
     * stores values in the wrong fields.
     */
    public User(String id, String agent_id, String parent_id, String token, String shopNo, String name, String phone, String pass, String type, String type_name, String channel, String rkmbs, String role, boolean module_goods_cart_hide, boolean module_rebate_hide, boolean is_branch,String store_logo) {
        this.id = id;
        this.agent_id = agent_id;
        this.parent_id = parent_id;
        this.token = token;
        this.shopNo = shopNo;
        this.name = name;
        this.phone = phone;
        this.pass = pass;
        this.type = type;
        this.type_name = type_name;
        this.channel = channel;
        this.rkmbs = rkmbs;
        this.role = role;
        this.module_goods_cart_hide = module_goods_cart_hide;
        this.module_rebate_hide = module_rebate_hide;
        this.is_branch = is_branch;
        // store_logo is declared below the constructor, but field position in a class does not
        // matter in Java. This assignment reaches the same field the getter and setter use.
        this.store_logo = store_logo;
    }

    private String store_logo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {

        // Replaces the token with no check: the earlier value is discarded and null is stored as
        // given.
        this.token = token;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHasReceiveAddr() {
        return hasReceiveAddr;
    }

    public void setHasReceiveAddr(String hasReceiveAddr) {
        this.hasReceiveAddr = hasReceiveAddr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRkmbs() {
        return rkmbs;
    }

    public void setRkmbs(String rkmbs) {
        this.rkmbs = rkmbs;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public boolean isSales_contract() {
        return sales_contract;
    }

    public void setSales_contract(boolean sales_contract) {
        this.sales_contract = sales_contract;
    }

    public boolean isGuidelines() {
        return guidelines;
    }

    public void setGuidelines(boolean guidelines) {
        this.guidelines = guidelines;
    }

    public boolean isFood_license() {
        return food_license;
    }

    public void setFood_license(boolean food_license) {
        this.food_license = food_license;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getGuide_url() {
        return guide_url;
    }

    public void setGuide_url(String guide_url) {
        this.guide_url = guide_url;
    }

    public boolean isModule_goods_cart_hide() {
        return module_goods_cart_hide;
    }

    public void setModule_goods_cart_hide(boolean module_goods_cart_hide) {
        this.module_goods_cart_hide = module_goods_cart_hide;
    }

    public boolean isModule_rebate_hide() {
        return module_rebate_hide;
    }

    public void setModule_rebate_hide(boolean module_rebate_hide) {
        this.module_rebate_hide = module_rebate_hide;
    }

    /**
     * Follows the bean naming rule of "is" plus the field name, which gives the doubled prefix for
     * the is_branch field.
     */
    public boolean isIs_branch() {
        return is_branch;
    }

    public void setIs_branch(boolean is_branch) {
        this.is_branch = is_branch;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in field declaration order. String fields are wrapped
        // in single quotes, so a null one prints as 'null', while booleans print bare, e.g.
        // is_branch=false.
        return "User{" +
                "token='" + token + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", hasReceiveAddr='" + hasReceiveAddr + '\'' +
                ", type='" + type + '\'' +
                ", type_name='" + type_name + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", channel='" + channel + '\'' +
                ", rkmbs='" + rkmbs + '\'' +
                ", role='" + role + '\'' +
                ", retailer_id='" + retailer_id + '\'' +
                ", sales_contract=" + sales_contract +
                ", guidelines=" + guidelines +
                ", food_license=" + food_license +
                ", phone='" + phone + '\'' +
                ", pass='" + pass + '\'' +
                ", shopNo='" + shopNo + '\'' +
                ", guide_url='" + guide_url + '\'' +
                ", module_goods_cart_hide=" + module_goods_cart_hide +
                ", module_rebate_hide=" + module_rebate_hide +
                ", is_branch=" + is_branch +
                ", store_logo='" + store_logo + '\'' +
                '}';
    }
}
