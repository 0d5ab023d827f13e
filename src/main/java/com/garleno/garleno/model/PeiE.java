/*
 * Holds one quota goods entry: an id, a name, an image address, a price, a quantity and an
 * address, all as text behind plain accessors.
 */
package com.garleno.garleno.model;

/**
 * 类名：配额商品
 */
public class PeiE {

    private String id;
    private String name;
    private String img_url;
    /**
     * price and nums are Strings, so working out a total means parsing both first, and parsing an
     * unset one throws because it is null.
     */
    private String price;
    private String nums;
    private String addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
