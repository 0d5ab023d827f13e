/*
 * Holds one page of awards: a guide name, a count kept as text, and a list of MineAward entries,
 * each with a title, a picture address and a creation time.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：我的奖状
 */
public class MineAwardData {

    private String guide_name;
    /**
     * num is stored as given and is not derived from list.size(), so the two values can differ.
     */
    private String num;
    /**
     * Null until set, so iterating over an unset list throws a NullPointerException.
     */
    private ArrayList<MineAward> list;

    public String getGuide_name() {
        return guide_name;
    }

    public void setGuide_name(String guide_name) {
        this.guide_name = guide_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public ArrayList<MineAward> getList() {
        return list;
    }

    public void setList(ArrayList<MineAward> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries can be built without an enclosing MineAwardData instance.
     */
    public static class MineAward {

        private String title;
        private String pic_url;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
