/*
 * Reserves a vertical gap of y pixels below every RecyclerView item through its item offsets, and
 * when isPaddingTop is true also puts the same gap above the item at adapter position 0.
 */
package com.garleno.garleno.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TransparencyItemDecoration extends RecyclerView.ItemDecoration {
    private int y = 1;
    private boolean isPaddingTop = false;

    public TransparencyItemDecoration() {
        this.y = 1;
    }

    public TransparencyItemDecoration(int y) {
        this.y = y;
    }

    public TransparencyItemDecoration(int y, boolean isPaddingTop) {
        this.y = y;
        this.isPaddingTop = isPaddingTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(isPaddingTop){
            // The adapter position marks the first data item, so with y = 8 it gets 8 above and 8
            // below while every later item gets only 8 below.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, y, 0, y);
            } else {
                outRect.set(0, 0, 0, y);
            }
        } else {
            outRect.set(0, 0, 0, y);
        }
    }
}
