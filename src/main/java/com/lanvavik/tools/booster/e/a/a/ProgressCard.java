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
        // Type 7, distinct from every other card class.
        return 7;
    }
}
