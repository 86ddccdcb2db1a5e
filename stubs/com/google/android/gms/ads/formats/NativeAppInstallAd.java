package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.standin.ads.PlainAd;

/**
 * Stands in for AdMob's app-install ad.
 */
public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(PlainAd ad, AdListener listener) {
        super(ad, listener);
    }

    public CharSequence getStore() {
        return "Store";
    }

    public Image getIcon() {
        return new Image(ad.iconUrl);
    }
}
