package com.taldario.util;

import android.view.MotionEvent;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** True when the event's screen point lies inside the view's bounds on screen. */
    public static boolean isTouchInside(MotionEvent ev, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight();
    }
}
