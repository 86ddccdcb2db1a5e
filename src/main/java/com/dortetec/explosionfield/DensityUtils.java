package com.dortetec.explosionfield;

import android.content.res.Resources;

/**
 * Size helper of the explosion effect.
 */
final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to pixels at the screen's density, rounded. */
    static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
