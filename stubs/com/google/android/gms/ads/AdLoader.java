package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stands in for AdMob's native ad loader: loadAd answers, on the main thread, a plain ad made from
 * the unit id (org.standin.ads.PlainAd) as a content ad when a content listener is set, else as an
 * app-install ad; an empty unit id fails with error 3 (no fill).
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = builder.adListener;
                if (!org.standin.ads.PlainAd.fills(builder.adUnitId)) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(3);
                    }
                    return;
                }
                if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(new org.standin.ads.PlainAd("admob", builder.adUnitId, 0), listener));
                } else if (builder.installListener != null) {
                    builder.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(new org.standin.ads.PlainAd("admob", builder.adUnitId, 0), listener));
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        NativeContentAd.OnContentAdLoadedListener contentListener;
        NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
