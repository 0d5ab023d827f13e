/*
 * Reads display metrics and system bar sizes in pixels, converts dp to px, measures a view's
 * natural size and rounds a ratio to two decimals.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.view.View;

public class DisplayUtils {

    public static int dp_to_px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 1dp at density 1.5 is 1.5 + 0.5 = 2.0,
        // giving 2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarSize(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarSize(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    private static int getAndroidDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimen, and the size then falls
        // back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 测量view的宽或高
     * @param isHeight true 取高度，false 取宽度
     */
    public static int getViewHW(View view, boolean isHeight) {
        // UNSPECIFIED in both directions asks for the size the view wants, with no parent limit,
        // and replaces its earlier measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    /**
     * a/b 的比值，保留两位小数
     */
    public static double deciMal(int a, int b) {
        // E.g. 1 and 3: 100.0 / 3 = 33.33 rounds to 33, and dividing by 100 gives 0.33.
        return Math.round(a * 100.0 / b) / 100.0;
    }

}
