package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 进度卡片
 */
public final class ProgressCard implements Card {
    public CharSequence text = null;
    public View.OnClickListener clickListener = null;
    public int limit = -1;
    public float fraction = 0;

    @Override
    public final int getType() {
        // Type 8, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 8;
    }
}
