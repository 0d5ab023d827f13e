/*
 * Represents one row of the business assistant conversation, and also serves as one entry of a
 * nested problem list. The two constructors build the two row shapes: a from_type with text
 * content, or a from_type with a list of BusinessHelp entries. All other fields stay null until
 * set.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：生意助手问答
 * from_type "1" is the user's row, "2" a text reply and "3" a list of fixed problems.
 */
public class BusinessHelp {

    private String type;
    private String title;
    private String icon_url;
    private String href_url;
    private String from_type;
    private String content;
    private String fixed_problem;
    private String answer;
    /**
     * Entries have the same type as their container, so a list row holds BusinessHelp items that
     * can carry their own title, answer and links.
     */
    private ArrayList<BusinessHelp> problemList;

    /**
     * problemList stays null for rows built here, so code reading it must handle null.
     */
    public BusinessHelp(String from_type, String content) {
        this.from_type = from_type;
        this.content = content;
    }

    /**
     * content stays null for rows built here. The list is stored by reference, so later edits to
     * it show up in this row.
     */
    public BusinessHelp(String from_type, ArrayList<BusinessHelp> problemList) {
        this.from_type = from_type;
        this.problemList = problemList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFixed_problem() {
        return fixed_problem;
    }

    public void setFixed_problem(String fixed_problem) {
        this.fixed_problem = fixed_problem;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<BusinessHelp> getProblemList() {
        return problemList;
    }

    public void setProblemList(ArrayList<BusinessHelp> problemList) {
        this.problemList = problemList;
    }
}
