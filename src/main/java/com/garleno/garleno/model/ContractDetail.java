/*
 * Wraps a single content string with a getter and a setter; it is null until set.
 */
package com.garleno.garleno.model;

/**
 * 类名：合同内容
 */
public class ContractDetail {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
