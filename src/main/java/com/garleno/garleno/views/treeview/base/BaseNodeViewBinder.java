package com.garleno.garleno.views.treeview.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.views.treeview.TreeNode;

/**
 * One tree row: its layout, how a node fills it, and how it shows expanding or collapsing.
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
