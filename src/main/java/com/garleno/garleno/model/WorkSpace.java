/*
 * Describes one module of the workbench: a module name and its menu entries. Each WorkSpaceIcon
 * carries name, icon, tag, link, click and msg as strings. Nothing here decides what a tap does;
 * the code that reads these fields gives them their meaning.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/**
 * 类名：工作台模块
 */
public class WorkSpace {

    private String module_name;
    /**
     * Null when the module has no menus key. Null and an empty list both mean nothing to show, but
     * each needs its own check.
     */
    private ArrayList<WorkSpaceIcon> module_menus;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public ArrayList<WorkSpaceIcon> getModule_menus() {
        return module_menus;
    }

    public void setModule_menus(ArrayList<WorkSpaceIcon> module_menus) {
        this.module_menus = module_menus;
    }

    public static class WorkSpaceIcon {

        /**
         * All six are strings as received, and any key an entry leaves out stays null.
         */
        private String name;
        private String icon;
        private String tag;
        private String link;
        private String click;
        private String msg;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
