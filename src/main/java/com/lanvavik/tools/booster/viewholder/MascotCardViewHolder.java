/*
 * Fills a DualButtonCard's title and summary into a card and sets a fixed mascot image on every
 * bind. No click listeners are set here.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.DualButtonCard;

import org.galvalor.ship.R;

public final class MascotCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private ImageView mascotView = null;

    public MascotCardViewHolder(View setItemView) {
        super(setItemView);
        this.containerView = setItemView;

        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        mascotView = (ImageView) setItemView.findViewById(com.pelvabex.cleaner.R.id.mascot);
    }

    @Override
    public final void bind(Card data) {
        // There is no null check here, so a null or non-DualButtonCard argument throws.
        DualButtonCard dualButtonCard = (DualButtonCard) data;
        // Only a null field skips setText and keeps the view's current text; an empty string still
        // overwrites it.
        if (dualButtonCard.title != null) {
            titleView.setText(dualButtonCard.title);
        }
        if (dualButtonCard.summary != null) {
            summaryView.setText(dualButtonCard.summary);
        }

        // mascot drawable resource
        mascotView.setImageResource(-1526691791);
    }
}
