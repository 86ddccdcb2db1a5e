package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * Two-line card with type code 13. Its title and summary take CharSequence, so they can hold
 * styled text.
 */
public final class TwoLineCard implements Card {
    public CharSequence title = null;
    public CharSequence summary = null;
    public String imageUrl = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;
    public String buttonText = null;
    public int flags = 0;

    @Override
    public final int getType() {
        return 13;
    }
}
