/*
 * Holds one feedback type as a type code and a display name, both strings with plain getters and
 * setters.
 */
package com.garleno.garleno.model;

/**
 * 类名：意见反馈类型
 */
public class FeedType {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
