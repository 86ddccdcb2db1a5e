package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.standin.ads.PlainAd;

/**
 * Stands in for Facebook Audience Network's native ad. loadAd answers, on the main thread, a plain
 * ad made from the placement id (org.standin.ads.PlainAd), or NO_FILL for an empty placement id.
 * A click on the registered view is tracked and told to the listener.
 */
public class NativeAd implements Ad {

    /**
     * Stands in for an ad image: its URL.
     */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    private final int index;
    private PlainAd ad;
    private AdListener adListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this(placementId, 0);
    }

    NativeAd(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (PlainAd.fills(placementId)) {
                    fill();
                    if (adListener != null) {
                        adListener.onAdLoaded(NativeAd.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    void fill() {
        ad = new PlainAd("facebook", placementId, index);
    }

    public boolean isAdLoaded() {
        return ad != null;
    }

    public String getAdTitle() {
        return ad == null ? null : ad.title;
    }

    public String getAdBody() {
        return ad == null ? null : ad.body;
    }

    public String getAdCallToAction() {
        return ad == null ? null : ad.callToAction;
    }

    public String getAdSocialContext() {
        return ad == null ? null : placementId;
    }

    public Image getAdCoverImage() {
        return ad == null ? null : new Image(ad.imageUrl);
    }

    public Image getAdIcon() {
        return ad == null ? null : new Image(ad.iconUrl);
    }

    /** Tracks the view's clicks. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlainAd.fire(ad.clickUrl);
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
    }
}
