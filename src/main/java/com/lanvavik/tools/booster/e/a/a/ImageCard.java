package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 图片卡片
 */
public final class ImageCard implements Card {
    public String title = null;
    public CharSequence text = null;
    public String imageUrl = null;
    public int flags = 0;
    public String actionText = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        // Type 3, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 3;
    }
}
