/*
 * Data holder for a card with a title, description and action button; its type code is 6.
 */
package com.lanvavik.tools.booster.e.a.a;

import android.view.View;

/**
 * 按钮卡片
 */
public final class ActionCard implements Card {
    public String title = null;
    public int flags = 0;
    public String description = null;
    public String actionText = null;
    public View.OnClickListener primaryClick = null;
    public View.OnClickListener secondaryClick = null;

    @Override
    public final int getType() {
        return 6;
    }
}
