/*
 * Maps view type 0 to a new FirstNodeViewBinder and type 1 to a new SecondNodeViewBinder for the
 * given view. Any other type returns null.
 */
package com.garleno.garleno.frgMine.sales.calculator;

import android.view.View;

import com.garleno.garleno.views.treeview.base.BaseNodeViewBinder;
import com.garleno.garleno.views.treeview.base.BaseNodeViewFactory;

/**
 * 根据层级将 level 索引映射到对应的 NodeViewBinder。
 */
public class CalculatorNodeViewFactory extends BaseNodeViewFactory {

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int viewType) {
        switch (viewType) {
            case 0:
                return new FirstNodeViewBinder(view);
            case 1:
                return new SecondNodeViewBinder(view);
            default:
                return null;
        }
    }
}
