package com.lanvavik.libzurich;

import android.content.Context;

/**
 * The settings a config loader of this SDK works with: the application context it reads files from.
 */
public class ZurichSettings {
    public final Context context;

    public ZurichSettings(Context context) {
        this.context = context;
    }
}
