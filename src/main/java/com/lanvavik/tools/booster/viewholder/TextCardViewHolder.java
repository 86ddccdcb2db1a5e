/*
 * Fills a TextCard's title and summary into a two-line card. A null field leaves that view's
 * current text, and no click handling is set.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.TextCard;
import com.lanvavik.tools.booster.e.a.a.Card;

import org.galvalor.ship.R;

public final class TextCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView titleView = null;
    private TextView summaryView = null;

    public TextCardViewHolder(View setItemView) {
        super(setItemView);
        this.containerView = setItemView;

        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
    }

    @Override
    public final void bind(Card data) {
        // There is no null check here, so a null or non-TextCard argument throws.
        TextCard textCard = (TextCard) data;
        if (textCard.title != null) {
            titleView.setText(textCard.title);
        }
        if (textCard.summary != null) {
            summaryView.setText(textCard.summary);
        }
    }
}
