/*
 * Renders a second-level tree row for a POSCount.Shop, showing the shop name and a count with a
 * "罐" suffix. onNodeToggled is empty, so expanding or collapsing changes nothing in this row.
 */
package com.garleno.garleno.frgMine.sales.calculator;

import android.view.View;
import android.widget.TextView;

import com.garleno.garleno.R;
import com.garleno.garleno.model.POSCount;
import com.garleno.garleno.views.treeview.TreeNode;
import com.garleno.garleno.views.treeview.base.BaseNodeViewBinder;

/**
 * 第二层节点绑定器：渲染门店名称与罐数。
 */
public class SecondNodeViewBinder extends BaseNodeViewBinder {
    private TextView shopName;
    private TextView sumbitCount;
    public SecondNodeViewBinder(View itemView) {
        super(itemView);
        shopName=(TextView)itemView.findViewById(R.id.item_rv_second_tv_name);
        sumbitCount=(TextView)itemView.findViewById(R.id.item_rv_second_tv_sub);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_second;
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {

    }

    @Override
    public void bindView(TreeNode treeNode) {
        // Values of any other type are skipped, so the two TextViews keep their earlier text.
        if (treeNode.getValue() instanceof POSCount.Shop){
            final POSCount.Shop shop=(POSCount.Shop)treeNode.getValue();
            shopName.setText(shop.getName());
            // A count of 12 is displayed as "12罐".
            sumbitCount.setText(shop.getCount()+"罐");
        }
    }
}
