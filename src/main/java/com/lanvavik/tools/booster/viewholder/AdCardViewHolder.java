/*
 * Shows a native ad from an AdCard and counts clicks on it. bind copies the ad's headline, body,
 * images and call to action into the card, fills the views from the card, then passes the
 * ViewBinder to the ad through prepare. Before taking a new ad it clears the previous one from the
 * same root view. A single click listener is created on the first bind and reused afterwards; it
 * reads boundCard when a click happens, so the click is counted against the card bound most
 * recently.
 */
package com.lanvavik.tools.booster.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.tools.booster.e.a.a.AdCard;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Ad card view holder
 */
public final class AdCardViewHolder extends CardViewHolder implements Bindable {
    /**
     * Created lazily in bind and kept for the life of the holder, so every ad bound here shares
     * this one instance.
     */
    private NativeAd2.NativeAdListener clickListener = null;
    private Context context = null;
    private CustomizedNetworkImageView bannerView;
    private TextView actionView;
    private CustomizedNetworkImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private NativeAd2 nativeAd;
    /**
     * The card bound last; the click listener reads its position when a click happens, not when it
     * is created.
     */
    private AdCard boundCard;
    private ViewBinder viewBinder;

    public AdCardViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        bannerView = (CustomizedNetworkImageView) itemView.findViewById(R.id.banner);
        actionView = (TextView) itemView.findViewById(R.id.action);
        logoView = (CustomizedNetworkImageView) itemView.findViewById(R.id.logo);
        titleView = (TextView) itemView.findViewById(org.galvalor.ship.R.id.title);
        summaryView = (TextView) itemView.findViewById(org.galvalor.ship.R.id.summary);

        // Maps the layout's ids to the ad's title, summary, icon, main image, call to action and
        // ad choice under ad_root. It is built once because the layout stays the same between
        // binds.
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(itemView.findViewById(R.id.ad_root));
        builder.titleId = org.galvalor.ship.R.id.title;
        builder.summaryId = org.galvalor.ship.R.id.summary;
        builder.iconId = R.id.logo;
        builder.mainImageId = R.id.banner;
        builder.ctaId = R.id.action;
        builder.adChoiceId = org.galvalor.ship.R.id.ad_choice;
        viewBinder = builder.build();
    }

    @Override
    public final void bind(final Card card) {
        if (card == null) {
            return;
        }

        AdCard adCard = (AdCard) card;
        // With no ad or no ad data, bind returns before clearing anything, so the previous ad
        // stays attached and its views are unchanged.
        if (adCard.nativeAd == null || adCard.nativeAd.getNativeAdData() == null) {
            return;
        }

        // The earlier ad is detached from the shared root before the new one is taken, so the same
        // view tree is not left registered to both ads.
        if (nativeAd != null) {
            nativeAd.clear(viewBinder.rootView);
        }

        nativeAd = adCard.nativeAd;
        boundCard = adCard;

        if (clickListener == null) {
            // Set click listener.
            clickListener = new NativeAd2.NativeAdListener() {
                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {
                    if (context != null) {
                        // Count the click for the card's position, then the total
                        int statId = -1;
                        // Positions 1 to 4 each select their own counter; any other position
                        // leaves statId at -1, and the check below then skips both counters.
                        // Example: position 2 adds 1 to counter 10065 and 1 to counter 10063,
                        // while position 5 adds nothing.
                        switch (boundCard.position) {
                            case 1:
                                statId = 10066;
                                break;
                            case 2:
                                statId = 10065;
                                break;
                            case 3:
                                statId = 10064;
                                break;
                            case 4:
                                statId = 10108;
                                break;
                            default:
                                break;
                        }
                        if (statId > 0) {
                            StatCounter.add(context, statId, 1);
                            StatCounter.add(context, 10063, 1);
                        }
                    }
                }
            };
        }

        // Set on every bind because each new ad object needs the listener attached, even though
        // the listener itself is reused.
        nativeAd.setNativeAdListener(clickListener);

        NativeAdData adData = nativeAd.getNativeAdData();

        // With no main image, the card's earlier bannerUrl is kept.
        if (adData.mainImage != null) {
            adCard.bannerUrl = adData.mainImage.url;
        }

        // Unlike the images, these three fields are overwritten even when the ad data gives null
        // for them.
        adCard.title = adData.headline;
        adCard.description = adData.body;

        // With no icon image, the card keeps its earlier iconUrl, which then drives the icon
        // fallback below.
        if (adData.iconImage != null) {
            adCard.iconUrl = adData.iconImage.url;
        }

        adCard.actionText = adData.callToAction;

        // A non-zero bannerResId is used when there is no URL; with neither, the banner keeps its
        // previous image.
        if (!TextUtils.isEmpty(adCard.bannerUrl)) {
            bannerView.setImageUrl(adCard.bannerUrl, null);
        } else if (adCard.bannerResId != 0) {
            bannerView.setBackgroundResource(adCard.bannerResId);
        }

        // hide the icon when it is empty
        if (!TextUtils.isEmpty(adCard.iconUrl)) {
            logoView.setImageUrl(adCard.iconUrl, null);
            // Visibility is restored in each showing branch because a recycled holder may have
            // hidden the icon for an earlier card.
            logoView.setVisibility(View.VISIBLE);
        } else if (adCard.iconResId != 0) {
            logoView.setBackgroundResource(adCard.iconResId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        actionView.setText(adCard.actionText);
        titleView.setText(adCard.title);
        summaryView.setText(adCard.description);

        // prepare runs last, after the views already hold the ad's text and images, so the ad
        // library works with filled views.
        nativeAd.prepare(viewBinder);
    }
}
