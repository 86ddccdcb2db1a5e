package com.freeswipe.shuffle;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/** Loads and keeps the shuffle ad (ad type 113, placements from shuffle.prop). */
public final class ShuffleAdLoader {
    static final int AD_TYPE = 113;
    private static final ShuffleAdLoader INSTANCE = new ShuffleAdLoader();
    private NativeAd2 loadedAd;
    private boolean loading;

    public static ShuffleAdLoader getInstance() {
        return INSTANCE;
    }

    /** The kept ad while it is fresh and not shown yet, else null. */
    public synchronized NativeAd2 getLoadedAd() {
        if (loadedAd != null && (loadedAd.isExpired() || loadedAd.isDisplayed())) {
            loadedAd = null;
        }
        return loadedAd;
    }

    public void load(Context context, final AdLoadListener callback) {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        Context app = context.getApplicationContext();
        ShuffleConfig config = ShuffleConfig.getInstance(app);
        NativeAdLoader2 loader = new NativeAdLoader2.Builder(app, AD_TYPE)
                .withPlacementTimeout(config.getString("shuffle.ad.str", "an:FB_PLACEMENT_ID_SHUFFLE"),
                        config.getLong("shuffle.ad.timeout.second", 20L) * 1000L)
                .build();
        loader.loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 ad) {
                synchronized (ShuffleAdLoader.this) {
                    loading = false;
                    loadedAd = ad;
                }
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdFailed(NativeErrorCode error) {
                synchronized (ShuffleAdLoader.this) {
                    loading = false;
                }
                if (callback != null) {
                    callback.onAdFailed(error);
                }
            }
        });
        loader.adManager.startRequest();
    }
}
