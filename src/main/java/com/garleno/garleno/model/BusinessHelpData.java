/*
 * Bundles a greeting string with two lists of BusinessHelp entries, fixed_problems and chats, as a
 * mutable holder that neither copies nor checks what it is given.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class BusinessHelpData {

    private String customer_hello;
    /**
     * Both lists stay null until set, so callers that iterate them must handle null as well as an
     * empty list.
     */
    private ArrayList<BusinessHelp> fixed_problems;
    private ArrayList<BusinessHelp> chats;

    public String getCustomer_hello() {
        return customer_hello;
    }

    public void setCustomer_hello(String customer_hello) {
        this.customer_hello = customer_hello;
    }

    public ArrayList<BusinessHelp> getFixed_problems() {
        return fixed_problems;
    }

    public void setFixed_problems(ArrayList<BusinessHelp> fixed_problems) {
        this.fixed_problems = fixed_problems;
    }

    public ArrayList<BusinessHelp> getChats() {
        return chats;
    }

    public void setChats(ArrayList<BusinessHelp> chats) {
        this.chats = chats;
    }

    @Override
    public String toString() {
        return "BusinessHelpData{" +
                "customer_hello='" + customer_hello + '\'' +
                ", fixed_problems=" + fixed_problems +
                ", chats=" + chats +
                '}';
    }
}
