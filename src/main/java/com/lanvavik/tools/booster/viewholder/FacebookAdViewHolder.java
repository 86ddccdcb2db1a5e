/*
 * Shows a native ad from a NativeAdCard and switches between an image banner and the Facebook
 * MediaView depending on the ad network. bind clears the previous ad from the shared root and
 * writes the ad's text into the views. It copies image URLs into the card, loads the banner and
 * logo, and passes the ViewBinder to the ad. Last, it picks whether the banner or the media view
 * is visible. The ViewBinder is built once in the constructor and reused for every ad.
 */
package com.lanvavik.tools.booster.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.CustomizedNetworkImageView;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

public final class FacebookAdViewHolder extends CardViewHolder implements Bindable {
    private Context context = null;
    private CustomizedNetworkImageView bannerView;
    private TextView actionView;
    private CustomizedNetworkImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    /**
     * Shown in place of bannerView only for Facebook native ads.
     */
    private MediaView mediaView;

    private NativeAd2 nativeAd;
    private ViewBinder viewBinder;

    public FacebookAdViewHolder(View setItemView) {
        super(setItemView);
        context = setItemView.getContext();

        bannerView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.banner);
        actionView = (TextView) setItemView.findViewById(R.id.textview_action);
        logoView = (CustomizedNetworkImageView) setItemView.findViewById(R.id.logo);
        titleView = (TextView) setItemView.findViewById(org.galvalor.ship.R.id.title);
        summaryView = (TextView) setItemView.findViewById(org.galvalor.ship.R.id.summary);
        mediaView = (MediaView) setItemView.findViewById(R.id.media_banner);

        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(setItemView.findViewById(R.id.ad_root));
        builder.titleId = org.galvalor.ship.R.id.title;
        builder.summaryId = org.galvalor.ship.R.id.summary;
        builder.iconId = R.id.logo;
        builder.mainImageId = R.id.banner;
        // The call to action maps to textview_action in this layout, the same view held as
        // actionView.
        builder.ctaId = R.id.textview_action;
        builder.adChoiceId = org.galvalor.ship.R.id.ad_choice;
        viewBinder = builder.build();
    }

    @Override
    public final void bind(final Card data) {
        if (data == null) {
            return;
        }

        NativeAdCard nativeAdCard = (NativeAdCard) data;

        // Without ad data the method returns early, and the holder keeps whatever ad it showed
        // before.
        if (nativeAdCard.nativeAd == null || nativeAdCard.nativeAd.getNativeAdData() == null) {
            return;
        }

        // The earlier ad is detached from the shared root before the new ad takes over the same
        // views.
        if (nativeAd != null) {
            nativeAd.clear(viewBinder.rootView);
        }

        nativeAd = nativeAdCard.nativeAd;

        NativeAdData adData = nativeAd.getNativeAdData();

        // Text goes into the views straight from the ad data; the card's own text fields are not
        // read or written.
        actionView.setText(adData.callToAction);
        titleView.setText(adData.headline);
        summaryView.setText(adData.body);

        // Missing images leave the card's existing URLs in place, and those URLs then drive the
        // fallbacks below.
        if (adData.mainImage != null) {
            nativeAdCard.bannerUrl = adData.mainImage.url;
        }

        if (adData.iconImage != null) {
            nativeAdCard.iconUrl = adData.iconImage.url;
        }

        // A non-zero bannerResId is used when there is no URL; with neither, the banner keeps its
        // previous image.
        if (!TextUtils.isEmpty(nativeAdCard.bannerUrl)) {
            bannerView.setImageUrl(nativeAdCard.bannerUrl, null);
        } else if (nativeAdCard.bannerResId != 0) {
            bannerView.setBackgroundResource(nativeAdCard.bannerResId);
        }

        // hide the icon when it is empty
        if (!TextUtils.isEmpty(nativeAdCard.iconUrl)) {
            logoView.setImageUrl(nativeAdCard.iconUrl, null);
            logoView.setVisibility(View.VISIBLE);
        } else if (nativeAdCard.iconResId != 0) {
            logoView.setBackgroundResource(nativeAdCard.iconResId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        // prepare runs after the views are filled and before the banner and media view switch.
        nativeAd.prepare(viewBinder);

        // Any network other than FACEBOOK_NATIVE shows the image banner and hides the media view.
        // Both branches set both views because the holder is reused across networks. The Facebook
        // branch casts rawAd to the Facebook NativeAd type.
        if (nativeAd.getAdNetworkType().equals(AdNetworkType.FACEBOOK_NATIVE)) {
            // Facebook ads show the media view instead of the banner
            bannerView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);

            // Set up the mediaView
            mediaView.setNativeAd((NativeAd) (nativeAd.getNativeAdData().rawAd));
        } else {
            bannerView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
        }

        // The banner image is applied again after the visibility switch, in the same
        // URL-then-resource order used above.
        if (!TextUtils.isEmpty(nativeAdCard.bannerUrl)) {
            bannerView.setImageUrl(nativeAdCard.bannerUrl, null);
        } else if (nativeAdCard.bannerResId != 0) {
            bannerView.setBackgroundResource(nativeAdCard.bannerResId);
        }

    }
}
