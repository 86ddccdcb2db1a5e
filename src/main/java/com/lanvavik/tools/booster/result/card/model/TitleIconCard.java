package com.lanvavik.tools.booster.result.card.model;

import android.view.View;

import com.lanvavik.tools.booster.e.a.a.Card;

/**
 * Result header card: an icon (url or drawable) with a title, a summary and an action.
 */
public final class TitleIconCard implements Card {
    public String title = null;
    public String summary = null;
    public String imageUrl = null;
    public int imageRes = 0;
    public View.OnClickListener containerClick = null;
    public View.OnClickListener buttonClick = null;

    @Override
    public final int getType() {
        // CardAdapter shows type 1 with TitleIconCardViewHolder.
        return 1;
    }
}
