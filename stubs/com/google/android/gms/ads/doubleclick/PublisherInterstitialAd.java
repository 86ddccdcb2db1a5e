package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

import org.standin.ads.InterstitialAdActivity;
import org.standin.ads.PlainAd;

/**
 * Stands in for AdMob's interstitial: loadAd answers on the main thread (error 3, no fill, for an
 * empty unit id); show() opens the plain ad full screen (org.standin.ads).
 */
public class PublisherInterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = PlainAd.fills(adUnitId);
                if (listener != null) {
                    if (loaded) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad(3);
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        InterstitialAdActivity.show(context, "admob", adUnitId, new InterstitialAdActivity.Events() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
