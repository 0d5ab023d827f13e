/*
 * String helpers for HTML content: strip whitespace, pull text or an attribute out with jsoup, and
 * stretch img tags to full width.
 */
package com.garleno.garleno.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TextUtils {

    public static String replaceBlankFromHtml(String content) {
        // \s* also matches spaces and empty runs, so every whitespace character is removed, not
        // just tabs and line breaks: "a b\nc" becomes "abc".
        Pattern p = Pattern.compile("\t|\r|\n|\\s*");
        Matcher m = p.matcher(content);
        content = m.replaceAll("");
        return content;
    }

    public static String convertTextFromHtml(String content,String tag) {
        Document document = Jsoup.parse(content);
        Elements elements = document.getElementsByTag(tag);
        StringBuilder text = new StringBuilder();
        for (Element e : elements) {
            text.append(e.text().trim()).append("\n");
        }
        // Each element's trimmed text ends in a newline, and the final trim drops the last one; if
        // no tags match, the result is an empty string.
        return text.toString().trim();
    }

    public static String getSrcFromHtml(String content){
        Document document = Jsoup.parse(content);
        Elements elements = document.getElementsByTag("iframe ");
        String src = "";
        for (Element e : elements) {
            // Each pass overwrites src, so the last matching element wins; if none match, "" is
            // returned.
            src = e.attr("src");
        }
        return src;
    }

    public static String convertHtmlImg(String content){
        try{
            Document document = Jsoup.parse(content);
            Elements elements = document.getElementsByTag("img");
            for (Element e : elements) {
                e.attr("width", "100%")
                        .attr("height", "auto");
            }
            // Serializes the whole parsed document, which jsoup wraps in html, head and body; if
            // anything throws, the input is returned unchanged.
            content = document.toString();
        }catch (Exception ignored){
        }
        return content;
    }

}
