package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 链接卡片
 */
public final class LinkCard implements Card {
    public String title = null;
    public String summary = null;
    public String imageUrl = null;
    public String actionText = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        // Type 10, distinct from every other card class; CardAdapter shows type n with its holder n.
        return 10;
    }
}
