/*
 * Stores one question-and-answer entry as six strings, set all at once through the constructor and
 * changed one at a time through setters.
 */
package com.garleno.garleno.model;

/**
 * 问题答案模型
 */

public class ServiceDetail{
    private String id;//  答案id
    private String fixed_problem;   // 固定问题
    private String title;   // 问题标题
    private String answer;  // 答案内容
    /**
     * Kept as text, so ordering entries by time depends on the string format.
     */
    private String add_time;// 创建时间
    private String add_person;  // 创建人

    /**
     * This is the only constructor, so every creator must pass all six values in the order id,
     * fixed_problem, title, answer, add_time, add_person. Because they are all Strings, a swapped
     * pair still compiles.
     */
    public ServiceDetail(String id, String fixed_problem, String title, String answer, String add_time, String add_person) {
        this.id = id;
        this.fixed_problem = fixed_problem;
        this.title = title;
        this.answer = answer;
        this.add_time = add_time;
        this.add_person = add_person;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFixed_problem() {
        return fixed_problem;
    }

    public void setFixed_problem(String fixed_problem) {
        this.fixed_problem = fixed_problem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_person() {
        return add_person;
    }

    public void setAdd_person(String add_person) {
        this.add_person = add_person;
    }
}
