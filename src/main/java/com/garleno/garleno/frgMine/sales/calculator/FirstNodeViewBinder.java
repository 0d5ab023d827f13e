/*
 * Renders a top-level tree row for a POSCount.GoodsDataBean. It loads the product image through
 * Glide with img_default as the placeholder, then sets the name, the level with a "段" suffix and
 * the count with a "罐" suffix. The arrow icon changes when the node expands or collapses. The
 * views are looked up in the constructor from the item_rv_first_calculator layout and reused on
 * every bind.
 */
package com.garleno.garleno.frgMine.sales.calculator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.garleno.R;
import com.garleno.garleno.base.BaseApplication;
import com.garleno.garleno.model.POSCount;
import com.garleno.garleno.utils.GlideUtils;
import com.garleno.garleno.views.treeview.TreeNode;
import com.garleno.garleno.views.treeview.base.BaseNodeViewBinder;

/**
 * 第一层节点绑定器：渲染商品图片、名称、段位与罐数。
 */
public class FirstNodeViewBinder extends BaseNodeViewBinder {

    private TextView detail;
    private TextView duanWei;
    private TextView count;
    private TextView yj_day;
    private ImageView arrow;
    private ImageView img;

    /**
     * The ids looked up here must exist in the layout returned by getLayoutId. A missing id leaves
     * its field null, and bindView then fails.
     */
    public FirstNodeViewBinder(View itemView) {
        super(itemView);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        img = (ImageView) itemView.findViewById(R.id.img);
        detail = (TextView) itemView.findViewById(R.id.detail);
        duanWei = (TextView) itemView.findViewById(R.id.duanWei);
        yj_day = (TextView) itemView.findViewById(R.id.yj_day);
        count = (TextView) itemView.findViewById(R.id.count);
    }

    @Override
    public void bindView(TreeNode treeNode) {
        // Nodes holding any other value type are skipped, so the views keep their previous
        // content.
        if(treeNode.getValue() instanceof POSCount.GoodsDataBean){
            final POSCount.GoodsDataBean dataBean = (POSCount.GoodsDataBean) treeNode.getValue();
            // The application context from BaseApplication.getInstance is passed to Glide, so this
            // requires BaseApplication.onCreate to have run.
            GlideUtils.loadImgWithGlide(BaseApplication.getInstance(),dataBean.getImg(),R.drawable.img_default,img);
            detail.setText(dataBean.getName());
            // A level of 2 displays "2段", and a count of 5 below displays "5罐".
            duanWei.setText(dataBean.getLevel()+"段");
            count.setText(dataBean.getCount()+"罐");
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        // An expanded node shows the blue up arrow; a collapsed node shows the black down arrow.
        if(expand){
            arrow.setImageResource(R.drawable.img_arr_up_blue);
        }else{
            arrow.setImageResource(R.drawable.img_arr_down_black);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_first_calculator;
    }
}
