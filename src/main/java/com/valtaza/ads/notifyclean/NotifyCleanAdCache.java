/*
 * Holds one process-wide ad loader for placement 112, leaving the load cycle to BaseAdLoader and
 * supplying its request builder and lifecycle hooks, each of which bumps a StatCounter counter.
 * load first reads OneTapAdConfig, so a cached ad is kept only when caching is switched on.
 */
package com.valtaza.ads.notifyclean;

import android.content.Context;

import com.lanvavik.launcher.stats.StatCounter;
import com.valtaza.ads.AdRequestFactory;
import com.valtaza.ads.OneTapAdConfig;
import com.valtaza.ads.loader.BaseAdLoader;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

public class NotifyCleanAdCache extends BaseAdLoader {

    private static NotifyCleanAdCache sInstance;

    private Context context;

    public static NotifyCleanAdCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotifyCleanAdCache.class) {
                sInstance = new NotifyCleanAdCache(context);
            }
        }
        return sInstance;
    }

    private NotifyCleanAdCache(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }


    @Override
    public final NativeAdLoader2 buildRequest() {

        return AdRequestFactory.createRequest(context, 112).build();

    }

    @Override
    public final void onLoadStart() {
        //请求开始
        StatCounter.increment(context, 50191);
    }

    @Override
    public final void onAdLoaded(NativeAd2 nativeAd) {
        //一键清理提示页缓存的广告请求成功
        StatCounter.increment(context, 50190);

    }

    @Override
    public final void onLoadFailed() {
        //一键清理提示页缓存的广告请求失败
        StatCounter.increment(context,50189);
    }

    @Override
    public final void load() {

        int oneTapAdCacheEnable = OneTapAdConfig.getInstance(context).getInt("stark.ad.one.tap.ad.cache.enable", 0);
        boolean isEnable=(oneTapAdCacheEnable==1);
        // Any value other than 1, including the default 0 when the key is absent, clears loadedAd
        // before the base load runs.
        if (!isEnable) {
            loadedAd = null;
        }

        super.load();
    }
}
