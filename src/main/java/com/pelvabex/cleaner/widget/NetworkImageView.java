package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Volley's NetworkImageView with the app's name for the placeholder setter. */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageDrwable(Drawable drawable) {
        setDefaultImageDrawable(drawable);
    }
}
