/*
 * Plain text card with type code 2. Its title and summary take CharSequence, so they can hold
 * styled text.
 */
package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 纯文本卡片
 */
public final class TextCard implements Card {
    public CharSequence title = null;
    public CharSequence summary = null;
    public String iconUrl = null;
    public String actionText = null;
    /**
     * A color of 0 is the unset default.
     */
    public int color = 0;

    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        return 2;
    }
}
