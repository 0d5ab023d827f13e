/*
 * Pairs one agent_id with its agent_name, both plain strings with no checks or defaults.
 */
package com.garleno.garleno.model;

/**
 * 类名：经销商
 */
public class ShopRetailerData {

    private String agent_id;
    private String agent_name;

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }
}
