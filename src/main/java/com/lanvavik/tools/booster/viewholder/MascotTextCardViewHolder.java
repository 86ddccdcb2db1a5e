/*
 * Fills a TwoLineCard's title and summary into a card and sets a fixed mascot image on every bind.
 * A null field leaves that view's current text, and no click listeners are set.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.TwoLineCard;

import org.galvalor.ship.R;

public final class MascotTextCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;

    private TextView titleView = null;
    private TextView summaryView = null;
    private ImageView mascotView = null;

    public MascotTextCardViewHolder(View setItemView) {
        super(setItemView);
        this.containerView = setItemView;

        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        mascotView = (ImageView) setItemView.findViewById(com.pelvabex.cleaner.R.id.mascot);
    }

    @Override
    public final void bind(Card data) {
        // The local variable has the same name as its type. Where a simple name could mean either,
        // Java picks the variable, so TwoLineCard.title below reads this instance's field. A null
        // argument throws on the first field access.
        TwoLineCard TwoLineCard = (TwoLineCard) data;
        if (TwoLineCard.title != null) {
            titleView.setText(TwoLineCard.title);
        }
        if (TwoLineCard.summary != null) {
            summaryView.setText(TwoLineCard.summary);
        }
        // mascot drawable resource
        mascotView.setImageResource(-2056254061);
    }
}
