/*
 * Supplies a drawable on demand, with the string key used to cache it.
 */
package com.selritec.cache.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DrawableSource {

    Drawable getDrawable2(Context context);

    String getKey();
}
