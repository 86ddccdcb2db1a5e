package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 双按钮卡片
 */
public final class DualButtonCard implements Card {
    public CharSequence title = null;
    public CharSequence summary = null;
    public String imageUrl = null;

    public View.OnClickListener positiveClick = null;
    public View.OnClickListener negativeClick = null;

    public String buttonText = null;
    public int flags = 0;

    @Override
    public final int getType() {
        // Type 14, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 14;
    }
}
