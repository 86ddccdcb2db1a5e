/*
 * Binds a TitleIconCard's title, summary and icon into a card with a container click and a button
 * click. Text is written only for non-null fields. The icon is resolved as image URL first, then a
 * non-zero resource id.
 */
package com.lanvavik.tools.booster.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.result.card.model.TitleIconCard;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import org.galvalor.ship.R;

public final class TitleIconCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private CustomizedNetworkImageView iconView = null;

    private TextView actionView = null;

    public TitleIconCardViewHolder(View setItemView) {
        super(setItemView);
        containerView = setItemView.findViewById(R.id.container);
        titleView = (TextView) setItemView.findViewById(R.id.title);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
        iconView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.icon);
        actionView = (TextView) setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
    }

    @Override
    public final void bind(Card data) {
        if (data == null) {
            return;
        }

        TitleIconCard titleIconCard = (TitleIconCard) data;
        // The container and the action button use separate handlers, containerClick and
        // buttonClick, both reassigned on every bind.
        containerView.setOnClickListener(titleIconCard.containerClick);
        if (titleIconCard.title != null) {
            titleView.setText(titleIconCard.title);
        }
        if (titleIconCard.summary != null) {
            summaryView.setText(titleIconCard.summary);
        }

        // When imageUrl is empty and imageRes is 0, the icon keeps whatever image it last had.
        if (!TextUtils.isEmpty(titleIconCard.imageUrl)) {
            iconView.setImageUrl(titleIconCard.imageUrl, null);
        } else if (titleIconCard.imageRes != 0) {
            iconView.setBackgroundResource(titleIconCard.imageRes);
        }

        // The button's listener is set even though its text and visibility are not touched here.
        actionView.setOnClickListener(titleIconCard.buttonClick);
    }
}
