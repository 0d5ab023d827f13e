/*
 * Wraps an HTML fragment in a full UTF-8 page with a mobile viewport.
 */
package com.garleno.garleno.utils;

public class StringFormatUtil {

    /**
     * 将html片段补全为完整页面
     */
    public static String complementedHtml(String title, String content) {
        // The title goes in unescaped and a null title prints as "null"; null content gives an
        // empty body.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>"
                + (content == null ? "" : content) + "</body></html>";
    }

}
