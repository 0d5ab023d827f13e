/*
 * Pairs two strings for an image, abs_url and url, which the only constructor sets together and
 * the setters can change.
 */
package com.garleno.garleno.model;

public class ImgUpdate {

    private String abs_url;//唯一标示
    private String url;//路径

    /**
     * Both values are required at construction. Passing them in the wrong order is not caught,
     * since both are String.
     */
    public ImgUpdate(String abs_url, String url) {
        this.abs_url = abs_url;
        this.url = url;
    }

    public String getAbs_url() {
        return abs_url;
    }

    public void setAbs_url(String abs_url) {
        this.abs_url = abs_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ImgUpdate{" +
                "abs_url='" + abs_url + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
