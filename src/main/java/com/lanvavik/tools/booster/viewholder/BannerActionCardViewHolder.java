/*
 * Binds an ActionCard to a banner, an action button and a summary line. The banner takes the
 * card's primary click with a touch highlight, and the action button takes its secondary click.
 * Summary, button label and banner are only written when the card supplies a value, so a null
 * field leaves that view's current content in place.
 */
package com.lanvavik.tools.booster.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.ActionCard;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;
import com.pelvabex.cleaner.widget.TouchHighlight;

import org.galvalor.ship.R;

public final class BannerActionCardViewHolder extends CardViewHolder implements Bindable {
    private View containerView = null;

    private CustomizedNetworkImageView bannerView = null;
    private TextView actionView = null;
    private TextView summaryView = null;

    public BannerActionCardViewHolder(View setItemView) {
        super(setItemView);
        containerView = setItemView.findViewById(R.id.container);
        bannerView = (CustomizedNetworkImageView) setItemView.findViewById(com.pelvabex.cleaner.R.id.banner);
        actionView = (TextView) setItemView.findViewById(com.pelvabex.cleaner.R.id.action);
        summaryView = (TextView) setItemView.findViewById(R.id.summary);
    }

    @Override
    public final void bind(Card data) {
        if (data == null) {
            return;
        }

        // The cast assumes only ActionCard instances reach this holder; a null card has already
        // returned above.
        ActionCard cleanCard = (ActionCard) data;
        bannerView.setOnClickListener(cleanCard.primaryClick);
        TouchHighlight.applyTouchHighlight(bannerView);
        actionView.setOnClickListener(cleanCard.secondaryClick);
        if (cleanCard.description != null) {
            summaryView.setText(cleanCard.description);
        }
        if (cleanCard.actionText != null) {
            actionView.setText(cleanCard.actionText);
        }

        // The card's title field is passed as the banner's image URL. When it is null, a non-zero
        // flags value is applied as a background drawable resource, and with both unset the banner
        // is left as it was.
        if (cleanCard.title != null) {
            bannerView.setImageUrl(cleanCard.title, null);
        } else if (cleanCard.flags != 0) {
            bannerView.setBackgroundResource(cleanCard.flags);
        }
    }
}
