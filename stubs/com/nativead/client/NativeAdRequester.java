package com.nativead.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nativead.client.model.NativeAdResponse;

import org.standin.ads.PlainAd;

/**
 * Stands in for the native-ad client (the "al" placements): a request answers, on the main thread,
 * one plain ad made from the placement id (org.standin.ads.PlainAd), or error 14 (no fill) for an
 * empty placement id.
 */
public final class NativeAdRequester {

    public interface Callback {
        void onRequestFailed(AdRequestError error);

        void onResponse(NativeAdResponse response);
    }

    public void request(Context context, final String placementId, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(placementId)) {
                    callback.onRequestFailed(new AdRequestError(14));
                    return;
                }
                PlainAd ad = new PlainAd("applovin", placementId, 0);
                NativeAdResponse response = new NativeAdResponse();
                response.title = ad.title;
                response.description = ad.body;
                response.callToAction = ad.callToAction;
                response.iconUrl = ad.iconUrl;
                response.imageUrl = ad.imageUrl;
                response.trackingUrl = ad.impressionUrl;
                response.clickUrl = ad.clickUrl + "&package_name=org.standin.app";
                callback.onResponse(response);
            }
        });
    }
}
