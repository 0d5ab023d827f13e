/*
 * Adds a gap of y pixels above items in the first grid row and below items in the last row. Middle
 * rows get no extra offset, and the layout manager must be a GridLayoutManager.
 */
package com.garleno.garleno.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 商品网格列表首行与末行的间距。
 */
public class GoodsItemDecoration extends RecyclerView.ItemDecoration {
    private int y=1;

    public GoodsItemDecoration(){
        y=1;
    }
    public GoodsItemDecoration(int y){
        this.y=y;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager gridLayoutManager=(GridLayoutManager)parent.getLayoutManager();
        // The row count rounds up. With 7 items and span 2, it is 7/2 = 3 plus 1 for the
        // remainder, giving 4.
        int rowCount=parent.getAdapter().getItemCount()/gridLayoutManager.getSpanCount();
        if(parent.getAdapter().getItemCount()%gridLayoutManager.getSpanCount()!=0)
            rowCount++;
        // This is the 1-based row of the item. With span 2, position 6 gives 6/2+1 = 4, the last
        // row. In a single-row grid, both the top and bottom gaps apply.
        int index=parent.getChildAdapterPosition(view)/gridLayoutManager.getSpanCount()+1;
        if(index==1)//第一行
            outRect.top=y;
        if(index==rowCount)//最后一行
            outRect.bottom=y;
    }
}
