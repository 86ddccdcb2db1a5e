package com.google.android.gms.ads;

/**
 * Stands in for AdMob's ad listener (error codes: 0 internal, 1 invalid request, 2 network,
 * 3 no fill).
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
