/*
 * Lists the operations a tree view exposes: toggling, expanding and collapsing single nodes, all
 * nodes or by level, adding and deleting nodes, and listing them.
 */
package com.garleno.garleno.views.treeview.base;

import com.garleno.garleno.views.treeview.TreeNode;

import java.util.List;

public interface BaseTreeAction {
    void toggleNode(TreeNode node);

    void expandNode(TreeNode node);

    void collapseNode(TreeNode node);

    void expandAll();

    void collapseAll();

    void addNode(TreeNode parent, TreeNode node);

    void deleteNode(TreeNode node);

    void collapseLevel(int level);//折叠到某一级

    void expandLevel(int level);//展开到某一级

    List<TreeNode> getAllNodes();//获取所有树节点

}
