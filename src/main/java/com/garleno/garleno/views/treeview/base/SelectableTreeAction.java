/*
 * Extends the tree operations with node selection: selecting or deselecting single nodes or all of
 * them, and reading back the selected nodes.
 */
package com.garleno.garleno.views.treeview.base;

import com.garleno.garleno.views.treeview.TreeNode;

import java.util.List;

public interface SelectableTreeAction extends BaseTreeAction {
    void selectNode(TreeNode node);

    void deselectNode(TreeNode node);

    void deselectAll();

    void selectAll();

    List<TreeNode> getSelectedNodes();
}
