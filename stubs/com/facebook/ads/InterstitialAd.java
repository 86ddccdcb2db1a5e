package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.standin.ads.InterstitialAdActivity;
import org.standin.ads.PlainAd;

/**
 * Stands in for Facebook Audience Network's interstitial: loadAd answers on the main thread (NO_FILL
 * for an empty placement id); show() opens the plain ad full screen (org.standin.ads).
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = PlainAd.fills(placementId);
                if (listener != null) {
                    if (loaded) {
                        listener.onAdLoaded(InterstitialAd.this);
                    } else {
                        listener.onError(InterstitialAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        return InterstitialAdActivity.show(context, "facebook", placementId, new InterstitialAdActivity.Events() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
