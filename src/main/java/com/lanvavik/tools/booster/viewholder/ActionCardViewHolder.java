/*
 * Fills a banner card from a BannerCard. The constructor looks up the pressed area, banner image,
 * title and summary views once, and bind refills them each time the holder is reused. The pressed
 * area takes the card's click listener, and the banner loads from the card's image URL. Title and
 * summary are hidden when empty, so a card with neither shows only the banner.
 */
package com.lanvavik.tools.booster.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.result.card.model.BannerCard;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

/**
 * Action View Holder
 */
public final class ActionCardViewHolder extends CardViewHolder implements Bindable {
    private View pressedView;
    private CustomizedNetworkImageView bannerView;
    private TextView titleView;
    private TextView summaryView;

    public ActionCardViewHolder(View itemView) {
        super(itemView);
        pressedView = itemView.findViewById(R.id.action_pressed_view);
        bannerView = (CustomizedNetworkImageView) itemView.findViewById(R.id.banner);
        titleView = (TextView) itemView.findViewById(org.galvalor.ship.R.id.title);
        summaryView = (TextView) itemView.findViewById(org.galvalor.ship.R.id.summary);
    }

    @Override
    public final void bind(Card card) {
        // The cast assumes only BannerCard instances reach this holder; any other Card type throws
        // ClassCastException, and a null card fails on the next line.
        BannerCard bannerCard = (BannerCard) card;
        pressedView.setOnClickListener(bannerCard.clickListener);
        bannerView.setImageUrl(bannerCard.imageUrl, null);
        // Both branches set visibility because holders are recycled; without the else, a view
        // shown for an earlier card would stay visible with its old text.
        if (!TextUtils.isEmpty(bannerCard.title)) {
            titleView.setText(bannerCard.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bannerCard.summary)) {
            summaryView.setText(bannerCard.summary);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }
}
