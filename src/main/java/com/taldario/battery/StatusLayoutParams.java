package com.taldario.battery;

import android.content.Context;

/**
 * Sizes of the locker's card list: the list width and the card height. centerOffset is the height
 * of the placeholder above the cards, which lets the first card sit at the list's lower part.
 */
public final class StatusLayoutParams {

    public final Context context;
    public final int width;
    public final int height;
    public int centerOffset;

    public StatusLayoutParams(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.centerOffset = height;
    }
}
