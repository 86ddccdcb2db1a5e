package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

import org.standin.ads.PlainAd;

/**
 * Stands in for AdMob's native ad: a plain ad (org.standin.ads.PlainAd) whose asset views, once
 * set on an ad view, open the ad on a click (tracked, then told to the loader's AdListener).
 */
public abstract class NativeAd {

    /**
     * Stands in for an image asset: its URI.
     */
    public static class Image {
        private final Uri uri;

        Image(String url) {
            this.uri = Uri.parse(url);
        }

        public Uri getUri() {
            return uri;
        }
    }

    final PlainAd ad;
    final AdListener listener;

    NativeAd(PlainAd ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public CharSequence getHeadline() {
        return ad.title;
    }

    public CharSequence getBody() {
        return ad.body;
    }

    public CharSequence getCallToAction() {
        return ad.callToAction;
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(ad.imageUrl));
    }

    final void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlainAd.fire(ad.clickUrl);
                        if (listener != null) {
                            listener.onAdOpened();
                            listener.onAdLeftApplication();
                        }
                    }
                });
            }
        }
    }
}
