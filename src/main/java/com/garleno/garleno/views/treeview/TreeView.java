/*
 * Shows a TreeNode tree as a RecyclerView list. refresh flattens the expanded parts of the tree
 * into shownNodes, and the inner adapter draws that list with binders from the factory, using each
 * node's level as the view type. A click on a row with children flips its expanded flag and
 * rebuilds the whole list.
 */
package com.garleno.garleno.views.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.views.treeview.base.BaseNodeViewBinder;
import com.garleno.garleno.views.treeview.base.BaseNodeViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠的树形列表：显示根节点下展开的各级节点，点击有子节点的行展开或折叠
 */
public class TreeView {

    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    /**
     * Visible nodes in depth-first order, rebuilt from scratch on every refresh.
     */
    private final List<TreeNode> shownNodes = new ArrayList<>();
    private final RecyclerView.Adapter<BaseNodeViewBinder> adapter;
    private final RecyclerView recyclerView;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
        adapter = new TreeAdapter();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Filled once here so the first layout already has rows.
        refresh();
    }

    public View getView() {
        return recyclerView;
    }

    private void refresh() {
        shownNodes.clear();
        addShown(root);
        // The whole list is redrawn, without per-row change animations.
        adapter.notifyDataSetChanged();
    }

    /**
     * The root itself is never added. E.g. a root with expanded A (child A1) and collapsed B
     * (child B1) gives A, A1, B.
     */
    private void addShown(TreeNode node) {
        if (!node.isExpanded()) {
            return;
        }
        for (TreeNode child : node.getChildren()) {
            shownNodes.add(child);
            addShown(child);
        }
    }

    private class TreeAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {

        @Override
        public int getItemViewType(int position) {
            return shownNodes.get(position).getLevel();
        }

        /**
         * The factory gives binders for a view, so a binder on a bare view tells the layout to
         * inflate.
         */
        @NonNull
        @Override
        public BaseNodeViewBinder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The factory is called twice per new row: once on a bare View to get the layout id,
            // then on the inflated view.
            int layoutId = factory.getNodeViewBinder(new View(context), viewType).getLayoutId();
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return factory.getNodeViewBinder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseNodeViewBinder holder, int position) {
            final TreeNode node = shownNodes.get(position);
            holder.bindView(node);
            // Each bind passes the current expanded state so a recycled row shows the right one.
            holder.onNodeToggled(node, node.isExpanded());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on leaf rows are ignored.
                    if (!node.getChildren().isEmpty()) {
                        node.setExpanded(!node.isExpanded());
                        holder.onNodeToggled(node, node.isExpanded());
                        // Rebuilding shows or hides the subtree below this node.
                        refresh();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownNodes.size();
        }
    }
}
