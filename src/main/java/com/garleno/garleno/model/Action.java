/*
 * Plain mutable holder for one record made of an id, name, date and status strings, two type
 * strings, three int counters, a rule text and two lists. It declares no constructor and has no
 * logic, so every field starts at null or 0 until a setter runs, and nothing here keeps the fields
 * consistent with one another.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

public class Action {

    private int active_id;
    private String active_name;
    private String active_date;
    private String active_status;
    private String type_name;
    private String type;
    /**
     * The three counters are plain ints with no range check, so an unset counter reads as 0 rather
     * than as missing.
     */
    private int cx_num;
    private int used_num;
    private int all_num;
    private String active_rule;
    /**
     * rule and ladder hold the very list passed to the setter, not a copy, so edits made through
     * the getter change the stored list. Both stay null until set.
     */
    private ArrayList<String> rule;
    private ArrayList<Integer> ladder;

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType() {

        return type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

    public String getActive_date() {
        return active_date;
    }

    public void setActive_date(String active_date) {
        this.active_date = active_date;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public int getCx_num() {
        return cx_num;
    }

    public void setCx_num(int cx_num) {
        this.cx_num = cx_num;
    }

    public int getUsed_num() {
        return used_num;
    }

    public void setUsed_num(int used_num) {
        this.used_num = used_num;
    }

    public int getAll_num() {
        return all_num;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public String getActive_rule() {
        return active_rule;
    }

    public void setActive_rule(String active_rule) {
        this.active_rule = active_rule;
    }

    public ArrayList<String> getRule() {
        return rule;
    }

    public void setRule(ArrayList<String> rule) {
        this.rule = rule;
    }

    public ArrayList<Integer> getLadder() {
        return ladder;
    }

    public void setLadder(ArrayList<Integer> ladder) {
        this.ladder = ladder;
    }

    public int getActive_id() {
        return active_id;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }
}
