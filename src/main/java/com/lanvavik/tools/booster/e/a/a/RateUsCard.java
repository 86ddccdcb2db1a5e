/*
 * Carries only the two click handlers that RateUsCardFactory sets; its type code is 9.
 */
package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * RateUs
 */
public final class RateUsCard implements Card {
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        return 9;
    }
}
