/*
 * A state list in which every state shows the same drawable, tinted with a multiply colour filter
 * picked from the current states. Pressed wins over selected; otherwise the colour passed to the
 * constructor is used.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class TintStateDrawable extends StateListDrawable {

    private int normalColor;
    private int pressedColor;
    private int selectedColor;

    @SuppressWarnings("unused")
    public TintStateDrawable(Drawable normal, int color) {
        this(normal, color, (byte) 0);
    }

    private TintStateDrawable(Drawable normal, int color, byte selected) {
        normalColor = color;
        pressedColor = 0x1a000000;
        selectedColor = 0x1a000000;

        addState(new int[]{android.R.attr.state_selected}, normal);
        addState(new int[]{android.R.attr.state_pressed}, normal);
        addState(new int[]{}, normal);
    }

    /**
     * All states are scanned before choosing, so an item that is both pressed and selected gets
     * the pressed colour. The filter is set on every state change, before the superclass picks the
     * matching child.
     */
    @Override
    protected final boolean onStateChange(int[] states) {
        boolean pressed = false;
        boolean selected = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (pressed) {
            super.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY);
        } else if (selected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            super.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
        }
        return super.onStateChange(states);
    }

    /**
     * Always reporting stateful keeps state changes arriving even though every child is the same
     * drawable.
     */
    @Override
    public final boolean isStateful() {
        return true;
    }
}
