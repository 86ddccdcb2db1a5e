package com.taldario.battery.blur;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taldario.util.FastBlur;

/**
 * Blurs the home-screen wallpaper for the locker's background, at a quarter of its size.
 */
public final class BlurManager {

    private static final int RADIUS = 12;
    private final Context context;

    public BlurManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Null when the wallpaper cannot be read. */
    public Bitmap getBlurredWallpaper() {
        try {
            Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
            if (!(wallpaper instanceof BitmapDrawable)) {
                return null;
            }
            Bitmap source = ((BitmapDrawable) wallpaper).getBitmap();
            if (source == null || source.getWidth() < 4 || source.getHeight() < 4) {
                return null;
            }
            Bitmap small = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true);
            return FastBlur.fastBlur(small, RADIUS);
        } catch (Throwable e) {
            // no readable wallpaper (or no wallpaper service on this system)
            return null;
        }
    }
}
