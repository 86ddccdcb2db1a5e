/*
 * Tints a view's background while a finger is down and clears the tint when the finger lifts or
 * the gesture is cancelled. One shared listener serves every view, and it returns false so the
 * view's own touch handling, such as clicks, still runs.
 */
package com.pelvabex.cleaner.widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public final class TouchHighlight {
    private static int flags = 0;
    /**
     * The ARGB color passed to setColorFilter on press.
     */
    private static int highlightColor = 436207616;
    // Tints the background while pressed and clears the tint on release or cancel.
    private static View.OnTouchListener touchListener = new View.OnTouchListener() {
        public final boolean onTouch(View v, MotionEvent event) {
            Drawable background;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    background = v.getBackground();
                    if (background != null) {
                        // SRC_ATOP draws the color only over the background's non-transparent
                        // pixels.
                        background.setColorFilter(TouchHighlight.highlightColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    background = v.getBackground();
                    if (background != null) {
                        background.clearColorFilter();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Replaces any touch listener the view already has; a null view is ignored.
     */
    public static void applyTouchHighlight(View view) {
        if (view != null) {
            view.setOnTouchListener(touchListener);
        }
    }
}
