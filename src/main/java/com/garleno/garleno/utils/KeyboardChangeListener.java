/*
 * Watches global layout passes of the activity's content view and tells one listener each time the
 * soft keyboard switches between shown and hidden, along with its height.
 */
package com.garleno.garleno.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    /**
     * Last reported state, so the listener hears only changes, not every layout pass.
     */
    private boolean isShow = false;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the root view.
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = contentView.getRootView().getHeight();
        // Height of the root view lying below the bottom edge of the visible frame.
        int keyboardHeight = rootHeight - rect.bottom;
        // E.g. root 2000px and visible bottom 1200: 800 > 500, so shown; a bottom at 1900 leaves
        // 100, so hidden.
        boolean show = keyboardHeight > rootHeight / 4;
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) {
                // A hidden keyboard is reported with height 0.
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

}
