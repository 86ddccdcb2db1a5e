/*
 * True when the display height is neither 848 nor 854 and not a multiple of 10. Example: 1920
 * gives false, 1557 gives true.
 */
package com.taldario.fw.util;

import android.content.Context;
import android.graphics.Rect;

public final class ScreenUtils {
    private static final Rect tempRect = new Rect();

    public static boolean hasNonStandardHeight(Context context) {
        final int h = context.getResources().getDisplayMetrics().heightPixels;
        return h != 848 && h != 854 && h % 10 != 0;
    }
}
