package com.lanvavik.tools.booster.result.card.model;

import android.view.View;

import com.lanvavik.tools.booster.e.a.a.Card;

/**
 * Banner image card with a title and a summary; the whole banner takes the click.
 */
public final class BannerCard implements Card {
    public String title = null;
    public String summary = null;
    public String imageUrl = null;
    public View.OnClickListener clickListener = null;

    @Override
    public final int getType() {
        // CardAdapter shows type 6 with ActionCardViewHolder.
        return 6;
    }
}
