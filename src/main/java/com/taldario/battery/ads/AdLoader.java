package com.taldario.battery.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.taldario.stats.EventReporter;
import com.valtaza.AdLoader2;
import com.valtaza.StarkConfig;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * One lock-screen ad load for AdRequestManager. A loaded ad is kept as the cached ad and handed
 * to loadCallback; when nothing arrives within loadDelay, pendingTask reports a failure (the load
 * goes on, and a late ad is kept for the next poll).
 */
public final class AdLoader {

    public interface LoadCallback {
        void onAdLoaded(NativeAd2 ad, long loadTime, long ttl);

        void onAdFailed();
    }

    public interface ShowCallback {
        void onAdShown(NativeAd2 ad);

        void onAdClosed(NativeAd2 ad);
    }

    /** Longest wait for a load before it counts as failed. */
    public static long loadDelay = 10000L;

    public final Context context;
    /** The last loaded ad; second is false once it must not be offered again. */
    public Pair<NativeAd2, Boolean> cachedAd;
    public long cachedLoadTime;
    public long cachedTtl;
    public Handler handler;
    public boolean loading;
    public AdLoader2 nativeLoader;
    public LoadCallback loadCallback;
    private ShowCallback showCallback;

    public final AdLoadListener nativeListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(final NativeAd2 ad) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    handler.removeCallbacks(pendingTask);
                    cachedAd = new Pair<NativeAd2, Boolean>(ad, true);
                    cachedLoadTime = System.currentTimeMillis();
                    cachedTtl = StarkConfig.getInstance(context).getExpireTimeMillis();
                    watchShows(ad);
                    EventReporter.reportEvent(context, 3320);
                    if (loadCallback != null) {
                        loadCallback.onAdLoaded(ad, cachedLoadTime, cachedTtl);
                    }
                }
            });
        }

        @Override
        public void onAdFailed(NativeErrorCode error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    handler.removeCallbacks(pendingTask);
                    EventReporter.reportEvent(context, 3321);
                    if (loadCallback != null) {
                        loadCallback.onAdFailed();
                    }
                }
            });
        }
    };

    public final Runnable pendingTask = new Runnable() {
        @Override
        public void run() {
            if (loading && loadCallback != null) {
                loadCallback.onAdFailed();
            }
        }
    };

    public AdLoader(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void attach(ShowCallback callback) {
        this.showCallback = callback;
    }

    private void watchShows(final NativeAd2 ad) {
        ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onImpression(View view) {
                if (showCallback != null) {
                    showCallback.onAdShown(ad);
                }
            }

            @Override
            public void onClick(View view) {
                AdCache.getInstance().handleClick(ad, view);
            }
        });
    }
}
