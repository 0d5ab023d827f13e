// Stand-in for com.bm.library.PhotoView (bm-photoview), which no registry here serves: the
// members the app calls, written from PicPreviewActivity.kt.
package com.bm.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms with two fingers (1x to 3x). A tap still clicks; a pinch
 * does not.
 */
public class PhotoView extends ImageView {

    private boolean enabled;
    private boolean scaled;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(3f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                scaled = true;
                return true;
            }
        });
    }

    /**
     * Turns the zoom gesture on.
     */
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) scaled = false;
        detector.onTouchEvent(event);
        if (scaled) {
            // A pinch is no tap: the click handling sees the gesture cancelled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
