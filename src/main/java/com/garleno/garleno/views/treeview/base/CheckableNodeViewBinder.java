package com.garleno.garleno.views.treeview.base;

import android.view.View;

import com.garleno.garleno.views.treeview.TreeNode;

/**
 * Binder for tree rows that carry a checkbox.
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {
    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    /**
     * @return the id of the view that used as the checkbox.
     */
    public abstract int getCheckableViewId();


    /**
     * Does nothing by default; subclasses override it to react to selection changes.
     */
    public void onNodeSelectedChanged(TreeNode node, boolean selected) {
    }
}
