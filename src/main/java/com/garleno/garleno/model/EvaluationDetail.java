/*
 * Holds one evaluation: a date, the text, three rating strings, a list of image URLs and an
 * optional follow-up held in AppendBean. Accessors are plain getters and setters with no checks,
 * so both image lists are returned by reference and stay null until set.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：评价详情
 * append is null when there is no follow-up evaluation.
 */
public class EvaluationDetail {

    private String date;
    private String evaluation;
    /**
     * satisfy, service and timely are kept as strings, so any numeric use needs parsing by the
     * caller.
     */
    private String satisfy;
    private String service;
    private String timely;
    private ArrayList<String> image;
    private AppendBean append;//追评

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTimely() {
        return timely;
    }

    public void setTimely(String timely) {
        this.timely = timely;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public AppendBean getAppend() {
        return append;
    }

    public void setAppend(AppendBean append) {
        this.append = append;
    }

    /**
     * The follow-up evaluation: its own date, text and images, plus a days value kept as text; it
     * shares no fields or state with the outer evaluation.
     */
    public static class AppendBean {

        private String days;
        private String date;
        private String evaluation;
        /**
         * A separate list from the outer image field, so follow-up pictures are not mixed with the
         * first evaluation's pictures.
         */
        private ArrayList<String> image;

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public ArrayList<String> getImage() {
            return image;
        }

        public void setImage(ArrayList<String> image) {
            this.image = image;
        }
    }
}
