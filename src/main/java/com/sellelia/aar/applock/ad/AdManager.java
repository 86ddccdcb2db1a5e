package com.sellelia.aar.applock.ad;

import android.content.Context;
import android.view.View;

import com.sellelia.aar.applock.stats.StatsReporter;

import org.galvalor.config.DefaultConfig;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * The ad of the lock screen: preloaded while a lock screen shows, kept until it is displayed or
 * expires. Its clicks reach the listener the lock screen sets.
 */
public final class AdManager {
    /** The ad unit of the lock screen. */
    static final int UNIT_ID = 23;

    private static AdManager instance;

    private final Context context;
    public NativeAd2 nativeAd;
    public NativeAd2.NativeAdListener listener;
    boolean loading;

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /** A new ad is needed when none is kept, or the kept one expired or was displayed. */
    public boolean needLoadAd() {
        return !loading && (nativeAd == null || nativeAd.isExpired() || nativeAd.isDisplayed());
    }

    public void preload() {
        loading = true;
        NativeAdLoader2.Builder builder = new NativeAdLoader2.Builder(context, UNIT_ID);
        builder.withPlacementTimeout(DefaultConfig.getInstance(context).getString("stark.ad.source.strategy"), 20000L);
        NativeAdLoader2 loader = builder.withRequestConfig(new RequestConfig.Builder().build()).build();
        loader.loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 ad) {
                loading = false;
                if (ad == null) {
                    return;
                }
                nativeAd = ad;
                StatsReporter.reportAdLoaded();
                ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
                    @Override
                    public void onImpression(View view) {
                        if (listener != null) {
                            listener.onImpression(view);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(NativeErrorCode error) {
                loading = false;
            }
        });
        loader.adManager.startRequest();
    }
}
