/*
 * Draws a gray 1dp dashed line through the middle of the view, vertical when the view is at least
 * as tall as it is wide and horizontal otherwise.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garleno.garleno.R;

/**
 * 虚线，沿较长的一边居中绘制
 */
public class DashedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(getResources().getColor(R.color.black999999));
        paint.setStrokeWidth(density);
        // Dashes 4dp long with 3dp gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A square view gets the vertical line; e.g. a 100x2 px view draws horizontally at y=1.
        if (h >= w) {
            canvas.drawLine(w / 2, 0, w / 2, h, paint);
        } else {
            canvas.drawLine(0, h / 2, w, h / 2, paint);
        }
    }
}
