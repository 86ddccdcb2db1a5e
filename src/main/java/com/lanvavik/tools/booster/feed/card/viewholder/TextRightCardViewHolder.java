package com.lanvavik.tools.booster.feed.card.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.TextCard;
import com.lanvavik.tools.booster.viewholder.Bindable;
import com.lanvavik.tools.booster.viewholder.CardViewHolder;

import org.galvalor.ship.R;

/**
 * A text card laid out to the right of its picture: title and summary of a TextCard.
 */
public final class TextRightCardViewHolder extends CardViewHolder implements Bindable {
    private TextView titleView = null;
    private TextView summaryView = null;

    public TextRightCardViewHolder(View setItemView) {
        super(setItemView);
        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
    }

    @Override
    public final void bind(Card data) {
        TextCard textCard = (TextCard) data;
        if (textCard.title != null) {
            titleView.setText(textCard.title);
        }
        if (textCard.summary != null) {
            summaryView.setText(textCard.summary);
        }
    }
}
