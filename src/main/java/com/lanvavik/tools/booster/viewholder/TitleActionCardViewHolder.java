/*
 * Binds a LinkCard's title, summary and action label into a card with two click targets. The
 * container takes secondaryClick and the action button takes primaryClick. Text is only written
 * for non-null fields.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.LinkCard;

import org.galvalor.ship.R;

public final class TitleActionCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private TextView actionView = null;

    public TitleActionCardViewHolder(View setItemView) {
        super(setItemView);
        this.containerView = setItemView.findViewById(R.id.container);
        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        actionView = (TextView) setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
    }

    @Override
    public final void bind(Card data) {
        // There is no null check here, so a null or non-LinkCard argument throws.
        LinkCard linkCard = (LinkCard) data;
        if (linkCard.title != null) {
            titleView.setText(linkCard.title);
        }
        if (linkCard.summary != null) {
            summaryView.setText(linkCard.summary);
        }

        if (linkCard.actionText != null) {
            actionView.setText(linkCard.actionText);
        }

        // Listeners are set on every bind even when text is skipped, so a null listener field
        // clears the earlier card's handler.
        containerView.setOnClickListener(linkCard.secondaryClick);
        actionView.setOnClickListener(linkCard.primaryClick);
    }
}
