/*
 * Node of the tree that TreeView shows, holding an expanded flag and a child list; root() builds
 * the hidden top node.
 */
package com.garleno.garleno.views.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：value 为该行的数据，level 决定使用的行布局
 */
public class TreeNode {

    private final Object value;
    private int level;
    private boolean expanded;
    /**
     * getChildren hands out this list itself, so adding through it changes the tree.
     */
    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * 根节点本身不显示，只显示其子节点
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        // New nodes default to level 0 and collapsed; the root sits at -1 and is expanded so
        // TreeView lists its children.
        root.setLevel(-1);
        root.setExpanded(true);
        return root;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
