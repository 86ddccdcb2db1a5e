package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.standin.ads.PlainAd;

/**
 * Stands in for AdMob's content ad.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(PlainAd ad, AdListener listener) {
        super(ad, listener);
    }

    public CharSequence getAdvertiser() {
        return "Advertiser";
    }

    public Image getLogo() {
        return new Image(ad.iconUrl);
    }
}
