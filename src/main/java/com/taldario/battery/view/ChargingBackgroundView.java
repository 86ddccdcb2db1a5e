package com.taldario.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.battery.blur.BlurManager;

/**
 * The dimmed layer behind the locker's pages: the blurred wallpaper, or a dark shade when there is
 * none. It starts transparent; the locker raises its alpha while the weather page slides in.
 */
public class ChargingBackgroundView extends View {

    public ChargingBackgroundView(Context context) {
        this(context, null);
    }

    public ChargingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurManager(BlurManager blurManager) {
        Bitmap blurred = blurManager.getBlurredWallpaper();
        Drawable background = blurred != null ? new BitmapDrawable(getResources(), blurred)
                : new ColorDrawable(Color.argb(204, 0, 0, 0));
        background.setAlpha(0);
        setBackground(background);
    }
}
