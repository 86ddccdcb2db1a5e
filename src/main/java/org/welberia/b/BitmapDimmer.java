/*
 * Darkens a bitmap in place: runs Dimmer.apply on it, paints a translucent black layer over it and
 * returns the same object.
 */
package org.welberia.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public final class BitmapDimmer {

    public static Bitmap dimBitmap(final Bitmap src) {
        try {
            System.currentTimeMillis();
            System.currentTimeMillis();
            Dimmer.apply(src);
            Canvas canvas = new Canvas(src);
            // Drawing onto src needs a mutable bitmap; any exception is swallowed, so src is
            // returned with whatever changes were already made.
            canvas.drawColor(Color.parseColor("#2f000000"));
        } catch (Exception e) {
        }
        return src;
    }
}
