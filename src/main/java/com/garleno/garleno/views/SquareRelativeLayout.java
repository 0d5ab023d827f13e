/*
 * A RelativeLayout that is measured square, taking its height from its width.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as both specs gives the height the same constraint; e.g. an exact
        // 300px width also yields an exact 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
