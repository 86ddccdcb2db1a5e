/*
 * Wraps a NativeAdLoader2 whose request settings depend on the id passed to the constructor. Each
 * handled id reads its own group of StarkConfig keys (charging.locker, booster.result or
 * weather.detail), turns second counts into milliseconds, replaces out-of-range values with
 * defaults and builds the loader from a placement strategy plus a RequestConfig. Any other id
 * leaves the loader null, and load, setAdListener and destroy then do nothing. All three public
 * methods forward to the same loader instance.
 */
package com.valtaza;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

public final class AdLoader2 {

    /**
     * Stays null when the id is not one of the three handled values; every public method checks
     * for that.
     */
    private NativeAdLoader2 adLoader;

    public AdLoader2(Context context, int rid) {
        // One cache lifetime is shared by all ids; with the default of 3600 seconds it is 3600000
        // ms.
        long expireTime = StarkConfig.getInstance(context).getExpireTimeMillis();
        NativeAdLoader2.Builder builder = null;
        switch (rid) {
            case 131073: {
                // The value is in seconds; negatives fall back to 10, while 0 is kept and yields a
                // 0 ms source timeout.
                long sourceTimeout = StarkConfig.getInstance(context).getInt("charging.locker.ad.source.timeout.second", 10);
                if (sourceTimeout < 0) {
                    sourceTimeout = 10;
                }
                // The multiplication happens on a long, so large second counts do not overflow an
                // int; a configured 7 becomes 7000 ms.
                sourceTimeout *= 1000;
                // The waiting timeout rejects 0 as well as negatives, so after conversion it is at
                // least 1000 ms.
                long waittingTimeout = StarkConfig.getInstance(context).getInt("charging.locker.best.waiting.second", 5);
                if (waittingTimeout <= 0) {
                    waittingTimeout = 5;
                }
                waittingTimeout *= 1000;
                // Falls back to the given strategy string when the key is missing or empty.
                String placementWithId = StarkConfig.getInstance(context).getString3("charging.locker.ad.strategy", "an:PLACEMENT_ID");
                // Only a stored value of exactly 1 turns this on; any other value means false.
                boolean parallelRequest = StarkConfig.getInstance(context).getInt("charging.locker.parallel.request", 0) == 1;
                // Values outside 0..1 are reset to 0, so only 1 sets the enabled flag.
                int fb_app_enable = StarkConfig.getInstance(context).getInt("cl.check.fb.app.enable", 0);
                if (fb_app_enable > 1 || fb_app_enable < 0) {
                    fb_app_enable = 0;
                }
                boolean cleckAppEnable = fb_app_enable == 1;
                // The source timeout goes to the placement, the waiting timeout to the request
                // config.
                NativeAdLoader2.Builder loaderBuilder = new NativeAdLoader2.Builder(context, rid).withPlacementTimeout(placementWithId, sourceTimeout);
                RequestConfig.Builder configBuilder = new RequestConfig.Builder();
                // Cache preference and fallback are turned off for every handled id, and
                // showImages takes the parallel-request flag.
                configBuilder.preferCache = false;
                configBuilder.allowFallback = false;
                configBuilder.timeoutMillis = waittingTimeout;
                configBuilder.cacheDurationMillis = expireTime;
                configBuilder.showImages = parallelRequest;
                // Only this id and 131075 set enabled; 131074 leaves whatever value the builder
                // starts with.
                configBuilder.enabled = cleckAppEnable;
                builder = loaderBuilder.withRequestConfig(configBuilder.build());
                break;
            }
            case 131074: {
                // Same steps as the first case with booster.result keys, except that no enabled
                // flag is read or set.
                long sourceTimeout = StarkConfig.getInstance(context).getInt("booster.result.ad.source.timeout.second", 10);
                if (sourceTimeout < 0) {
                    sourceTimeout = 10;
                }
                sourceTimeout *= 1000;
                long waittingTimeout = StarkConfig.getInstance(context).getInt("booster.result.best.waiting.second", 5);
                if (waittingTimeout <= 0) {
                    waittingTimeout = 5;
                }
                waittingTimeout *= 1000;
                String placementWithId = StarkConfig.getInstance(context).getString3("booster.result.ad.strategy", "an:PLACEMENT_ID");
                boolean parallelRequest = StarkConfig.getInstance(context).getInt("booster.result.parallel.request", 0) == 1;
                NativeAdLoader2.Builder loaderBuilder = new NativeAdLoader2.Builder(context, rid).withPlacementTimeout(placementWithId, sourceTimeout);
                RequestConfig.Builder configBuilder = new RequestConfig.Builder();
                configBuilder.preferCache = false;
                configBuilder.allowFallback = false;
                configBuilder.timeoutMillis = waittingTimeout;
                configBuilder.cacheDurationMillis = expireTime;
                configBuilder.showImages = parallelRequest;
                builder = loaderBuilder.withRequestConfig(configBuilder.build());
                break;
            }
            case 131075: {
                long sourceTimeout = StarkConfig.getInstance(context).getInt("weather.detail.ad.source.timeout.second", 10);
                if (sourceTimeout < 0) {
                    sourceTimeout = 10;
                }
                sourceTimeout *= 1000;
                long waittingTimeout = StarkConfig.getInstance(context).getInt("weather.detail.best.waiting.second", 5);
                if (waittingTimeout <= 0) {
                    waittingTimeout = 5;
                }
                waittingTimeout *= 1000;
                String placementWithId = StarkConfig.getInstance(context).getString3("weather.detail.ad.strategy", "an:PLACEMENT_ID");
                // Both flags here are read through isParallelRequestEnabled, so showImages and
                // enabled both come from weather.detail.parallel.request.
                boolean parallelRequest = StarkConfig.getInstance(context).isParallelRequestEnabled();
                boolean cacheAppInstall = StarkConfig.getInstance(context).isParallelRequestEnabled();
                NativeAdLoader2.Builder loaderBuilder = new NativeAdLoader2.Builder(context, rid).withPlacementTimeout(placementWithId, sourceTimeout);
                RequestConfig.Builder configBuilder = new RequestConfig.Builder();
                configBuilder.preferCache = false;
                configBuilder.allowFallback = false;
                configBuilder.timeoutMillis = waittingTimeout;
                configBuilder.cacheDurationMillis = expireTime;
                configBuilder.showImages = parallelRequest;
                configBuilder.enabled = cacheAppInstall;
                builder = loaderBuilder.withRequestConfig(configBuilder.build());
                break;
            }

            // Unknown ids leave builder null, so no loader is built.
            default:
                break;

        }
        if (builder != null) {
            adLoader = builder.build();
        }
    }

    public final void load() {
        // Starts the request through the loader's ad manager; setAdListener instead passes the
        // listener to loadAd.
        if (adLoader != null) {
            adLoader.adManager.startRequest();
        }
    }

    public final void setAdListener(AdLoadListener listener) {
        if (adLoader != null) {
            adLoader.loadAd(listener);
        }
    }

    public final void destroy() {
        // Forwards to the loader's own destroy when a loader was built.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
