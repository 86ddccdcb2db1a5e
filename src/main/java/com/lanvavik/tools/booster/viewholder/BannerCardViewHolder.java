/*
 * Fills a promo card from a PromoCard: banner image, logo, title, summary and an action button.
 * Each image is resolved as URL first, then a non-zero resource id. When neither is available the
 * banner is left unchanged and the logo is hidden. The pressed area and the action button get
 * separate listeners, primaryClick and secondaryClick.
 */
package com.lanvavik.tools.booster.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

public final class BannerCardViewHolder extends CardViewHolder implements Bindable {
    private View pressedView = null;
    private Context context = null;
    private CustomizedNetworkImageView bannerView;
    private TextView actionView;
    private CustomizedNetworkImageView logoView;
    private TextView titleView;
    private TextView summaryView;

    public BannerCardViewHolder(View setItemView) {
        super(setItemView);
        context = setItemView.getContext();

        bannerView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.banner);
        actionView = (TextView) setItemView.findViewById(R.id.action);
        pressedView = setItemView.findViewById(R.id.action_pressed_view);
        logoView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.logo);
        titleView = (TextView) setItemView.findViewById(org.galvalor.ship.R.id.title);
        summaryView = (TextView) setItemView.findViewById(org.galvalor.ship.R.id.summary);
    }

    @Override
    public final void bind(final Card data) {
        if (data == null) {
            return;
        }

        // The cast assumes only PromoCard instances reach this holder; null was handled by the
        // early return above.
        PromoCard promoCard = (PromoCard) data;

        // A non-zero priority is used as a drawable resource fallback for the banner URL,
        // and with neither the banner keeps its previous image.
        if (!TextUtils.isEmpty(promoCard.bannerUrl)) {
            bannerView.setImageUrl(promoCard.bannerUrl, null);
        } else if (promoCard.priority != 0) {
            bannerView.setBackgroundResource(promoCard.priority);
        }

        // hide the icon when it is empty
        if (!TextUtils.isEmpty(promoCard.imageUrl)) {
            logoView.setImageUrl(promoCard.imageUrl, null);
            logoView.setVisibility(View.VISIBLE);
        } else if (promoCard.flags != 0) {
            logoView.setBackgroundResource(promoCard.flags);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        // These texts are set even when null, so a missing field shows as empty text rather than
        // keeping an earlier card's text.
        actionView.setText(promoCard.buttonText);
        titleView.setText(promoCard.title);
        summaryView.setText(promoCard.description);
        // Both listeners are reassigned on every bind, so a recycled holder does not keep an
        // earlier card's handler; a null field clears that handler.
        actionView.setOnClickListener(promoCard.secondaryClick);
        pressedView.setOnClickListener(promoCard.primaryClick);

    }
}
