/*
 * Holds one message as eight text fields behind plain getters and setters: an id, a type, a
 * status, a title, a sender, a send time, a body and an attachment address. Nothing is parsed or
 * checked, so type, status and send_time stay as text, and any field may be null.
 */
package com.garleno.garleno.model;

/**
 * 类名：消息
 */
public class Message {

    private String id;
    /**
     * type and status are Strings, so compare them with equals rather than ==.
     */
    private String type;
    private String status;
    private String title;
    private String sender;
    private String send_time;
    private String content;
    private String fj_url;//附件地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null when no attachment address has been set.
     */
    public String getFj_url() {
        return fj_url;
    }

    public void setFj_url(String fj_url) {
        this.fj_url = fj_url;
    }
}
