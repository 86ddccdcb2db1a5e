/*
 * Caches at most one native ad per loader and lets callers ask for a fresh one. load() decides
 * whether a request may start, builds the NativeAdLoader2 once through the subclass's
 * buildRequest, and registers a callback that stores the result in loadedAd and passes it on to
 * the listeners list. Success and failure each notify the external listeners first and then the
 * subclass hook, and onLoadStart fires after the request has started. getLoadedAd hands out the
 * cached ad only while it is neither expired nor displayed, the same test load() uses to allow a
 * reload.
 */
package com.valtaza.ads.loader;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader {
    /**
     * Built on the first load and never replaced, so the settings buildRequest reads are fixed for
     * this loader from then on.
     */
    private NativeAdLoader2 adRequest;
    /**
     * Set before the listeners are notified, so a listener calling getLoadedAd inside onAdLoaded
     * already sees the new ad.
     */
    public NativeAd2 loadedAd;
    public List<AdLoadListener> listeners = new ArrayList<>(5);


    /**
     * List.remove(Object) drops only the first equal entry, so a listener added twice needs two
     * calls.
     */
    public final void removeListener(AdLoadListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts a request unless a usable ad is cached or a request is already running.
     */
    public void load() {
        // A cached ad blocks loading only while it is neither expired nor already shown.
        boolean canLoad = loadedAd == null
                || loadedAd.isExpired() || loadedAd.isDisplayed();
        if (canLoad) {
            // With no usable ad, a second load() while the request is still active does nothing,
            // and onLoadStart does not fire either.
            canLoad = adRequest == null || !adRequest.adManager.hasActiveRequest();
        }

        if (canLoad) {
            if (adRequest == null) {
                adRequest = buildRequest();
            }
            AdLoadListener adLoadListener = new AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAd2 nativeAd) {
                    // A null ad is routed to onAdFailed with NETWORK_NO_FILL, so listeners and
                    // onLoadFailed never receive a null ad.
                    if (nativeAd != null) {
                        loadedAd = nativeAd;
                        BaseAdLoader obj = BaseAdLoader.this;
                        if (!obj.listeners.isEmpty()) {
                            // The list is copied once, so listeners added during dispatch are not
                            // called this round.
                            List<AdLoadListener> captured = new ArrayList<>(obj.listeners);
                            int captureSize = captured.size();
                            for (int i = 0; i < captureSize; i++) {
                                AdLoadListener resultAdLoadListener = captured.get(i);
                                // Null entries in the list are skipped.
                                if (resultAdLoadListener != null) {
                                    resultAdLoadListener.onAdLoaded(nativeAd);
                                }
                            }
                        }
                        BaseAdLoader.this.onAdLoaded(nativeAd);
                    } else {
                        this.onAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onAdFailed(NativeErrorCode errorCode) {
                    BaseAdLoader obj = BaseAdLoader.this;
                    if (!obj.listeners.isEmpty()) {
                        List<AdLoadListener> captured = new ArrayList<>(obj.listeners);
                        int size = captured.size();
                        for (int i = 0; i < size; i++) {
                            AdLoadListener resultAdLoadListener = captured.get(i);
                            if (resultAdLoadListener != null) {
                                resultAdLoadListener.onAdFailed(errorCode);
                            }
                        }
                    }
                    onLoadFailed();
                }
            };
            adRequest.loadAd(adLoadListener);
            adRequest.adManager.startRequest();

            // onLoadStart runs only after startRequest has returned.
            onLoadStart();
        }
    }

    public abstract NativeAdLoader2 buildRequest();

    /**
     * Returns null when nothing is cached or the cached ad is expired or already shown.
     */
    public final NativeAd2 getLoadedAd() {
        // loadedAd is not cleared when null is returned; it stays until a later successful load
        // replaces it.
        if (loadedAd != null) {
            boolean isExpired = loadedAd.isExpired();
            if (!isExpired) {
                boolean isDisplayed = loadedAd.isDisplayed();
                if (!isDisplayed) {
                    return loadedAd;
                }
            }
        }
        return null;
    }

    // event log begin

    public abstract void onAdLoaded(NativeAd2 adData);

    public abstract void onLoadFailed();

    public abstract void onLoadStart();

    // event log end
}
