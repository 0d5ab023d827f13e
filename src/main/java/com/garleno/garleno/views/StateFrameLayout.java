/*
 * Switches between its own children and one centered status text: changeState shows either the
 * children or the text, with a message picked by the state code.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garleno.garleno.R;

/**
 * 列表内容的状态布局：3 无数据，4 网络出错，5 显示内容（布局中的子view）
 */
public class StateFrameLayout extends FrameLayout {

    private final TextView tvState;

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvState = new TextView(context);
        tvState.setGravity(Gravity.CENTER);
        tvState.setTextColor(getResources().getColor(R.color.black999999));
        tvState.setVisibility(GONE);
        // Added in the constructor, before any children from the layout XML, so it is child 0.
        addView(tvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void changeState(int state) {
        boolean content = state == 5;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == tvState ? (content ? GONE : VISIBLE) : (content ? VISIBLE : GONE));
        }
        // Any state other than 4, including 3, gets the no-data message; the text is set even when
        // state 5 hides it.
        tvState.setText(state == 4 ? "网络连接出错" : "暂无数据");
    }
}
