/*
 * Builds the native ad loader builder for one of five ad slots chosen by an integer adType. Types
 * 108 to 111 read their settings from FeedsAdsConfig under slot-specific key prefixes, and 112
 * reads them from OneTapAdConfig. Every branch runs the same steps: turn a placement timeout and a
 * best-waiting time from seconds into milliseconds, read a placement string, a request-type flag
 * and a check flag, then create a NativeAdLoader2.Builder and attach a RequestConfig built from
 * the rest. The expiry read from StarkConfig is shared by all branches, and callers call build()
 * themselves.
 */
package com.valtaza.ads;

import android.content.Context;
import android.text.TextUtils;

import com.valtaza.StarkConfig;

import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.RequestConfig;

/**
 * Holds only the static createRequest; it keeps no state between calls.
 */
public final class AdRequestFactory {

    /**
     * Returns null when adType matches no case, because builder starts null and the default branch
     * only breaks. Some reads pass context and others context.getApplicationContext(), but each
     * getInstance reduces its argument to the application context, so both reach the same
     * singleton.
     */
    public static NativeAdLoader2.Builder createRequest(Context context, int adType) {

        // 广告到期时长
        long adExpireTime = StarkConfig.getInstance(context).getExpireTimeMillis();
        NativeAdLoader2.Builder builder = null;
        switch (adType) {
            case 111: {
                // Stored in seconds. A negative value is replaced by the default of 20 before
                // scaling, so a stored 15 gives 15000 ms, -3 gives 20000 ms, and 0 stays 0 ms.
                long timeoutMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("clean.result.feeds.top.ad.timeout.second", 20);
                if (timeoutMs < 0) {
                    timeoutMs = 20;
                }
                timeoutMs *= 1000;
                // Follows the same rule with a default of 5, so a stored 8 gives 8000 ms and -1
                // gives 5000 ms. This value becomes the RequestConfig timeout, while timeoutMs
                // goes to the placement timeout.
                long waitingTimeMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("clean.result.feeds.top.ad.best.waiting.second", 5);
                if (waitingTimeMs < 0) {
                    waitingTimeMs = 5;
                }
                waitingTimeMs *= 1000;

                // This getString overload returns the built-in list whenever the stored value is
                // null or empty, so placementStr is never empty here.
                String placementStr = FeedsAdsConfig.getInstance(context).getString("clean.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_CLEAN,al:AL_PLACEMENT_CLEAN");
                // Only a stored value of exactly 1 sets preload; the default 0 and any other
                // number leave it false.
                boolean preload = FeedsAdsConfig.getInstance(context).getInt("clean.result.feeds.top.ad.request.type", 0) == 1;
                // Values outside 0..1 are forced to 0, so a stored 2 or -1 ends with enabled
                // false, while the default 1 gives true.
                int checkFbAppEnable = FeedsAdsConfig.getInstance(context).getInt("clean.result.pager.top.check.fb.app.enable", 1);
                if (checkFbAppEnable > 1 || checkFbAppEnable < 0) {
                    checkFbAppEnable = 0;
                }
                builder = new NativeAdLoader2.Builder(context, adType).withPlacementTimeout(placementStr, timeoutMs);

                RequestConfig.Builder builder2 = new RequestConfig.Builder();
                // Fallback and cache preference are off in every branch; only the timeout, cache
                // duration, image flag and enabled flag come from configuration.
                builder2.allowFallback = false;
                builder2.preferCache = false;
                builder2.timeoutMillis = waitingTimeMs;
                builder2.cacheDurationMillis = adExpireTime;
                builder2.showImages = preload;
                builder2.enabled = (checkFbAppEnable == 1);
                // The builder returned by withRequestConfig is the one kept and returned to the
                // caller.
                builder = builder.withRequestConfig(builder2.build());

                break;
            }
            // Same steps as the 111 branch, with keys under the boost prefix and its own default
            // placement list.
            case 110: {
                long timeoutMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("boost.result.feeds.top.ad.timeout.second", 20);
                if (timeoutMs < 0) {
                    timeoutMs = 20;
                }
                timeoutMs *= 1000;
                long waitingTimeMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("boost.result.feeds.top.ad.best.waiting.second", 5);
                if (waitingTimeMs < 0) {
                    waitingTimeMs = 5;
                }
                waitingTimeMs *= 1000;

                String placementStr = FeedsAdsConfig.getInstance(context).getString("boost.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_BOOST,al:AL_PLACEMENT_BOOST");
                boolean preload = FeedsAdsConfig.getInstance(context).getInt("boost.result.feeds.top.ad.request.type", 0) == 1;
                int checkFbAppEnable = FeedsAdsConfig.getInstance(context).getInt("boost.result.pager.top.check.fb.app.enable", 1);
                if (checkFbAppEnable > 1 || checkFbAppEnable < 0) {
                    checkFbAppEnable = 0;
                }
                builder = new NativeAdLoader2.Builder(context, adType).withPlacementTimeout(placementStr, timeoutMs);
                RequestConfig.Builder builder2 = new RequestConfig.Builder();

                builder2.allowFallback = false;
                builder2.preferCache = false;

                builder2.timeoutMillis = waitingTimeMs;
                builder2.cacheDurationMillis = adExpireTime;
                builder2.showImages = preload;
                builder2.enabled = (checkFbAppEnable == 1);

                builder = builder.withRequestConfig(builder2.build());
                break;
            }
            // Same steps with keys under the cpu.cool prefix; the check-flag key lacks the result
            // segment that the other keys of this slot carry.
            case 109: {
                long timeoutMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("cpu.cool.result.feeds.top.ad.timeout.second", 20);
                if (timeoutMs < 0) {
                    timeoutMs = 20;
                }
                timeoutMs *= 1000;
                long waitingTimeMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("cpu.cool.result.feeds.top.ad.best.waiting.second", 5);
                if (waitingTimeMs < 0) {
                    waitingTimeMs = 5;
                }
                waitingTimeMs *= 1000;

                String placementStr = FeedsAdsConfig.getInstance(context).getString("cpu.cool.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_CPU_COOL,al:AL_PLACEMENT_CPU_COOL");
                boolean preload = FeedsAdsConfig.getInstance(context).getInt("cpu.cool.result.feeds.top.ad.request.type", 0) == 1;
                int checkFbAppEnable = FeedsAdsConfig.getInstance(context).getInt("cpu.cool.pager.top.check.fb.app.enable", 1);
                if (checkFbAppEnable > 1 || checkFbAppEnable < 0) {
                    checkFbAppEnable = 0;
                }
                builder = new NativeAdLoader2.Builder(context, adType).withPlacementTimeout(placementStr, timeoutMs);

                RequestConfig.Builder builder2 = new RequestConfig.Builder();

                builder2.allowFallback = false;
                builder2.preferCache = false;
                builder2.timeoutMillis = waitingTimeMs;
                builder2.cacheDurationMillis = adExpireTime;
                builder2.showImages = preload;
                builder2.enabled = (checkFbAppEnable == 1);
                builder = builder.withRequestConfig(builder2.build());

                break;
            }
            // Same steps with keys under main.pager.result, except the check flag, which is read
            // from a main.pager.top key.
            case 108: {
                long timeoutMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("main.pager.result.feeds.top.ad.timeout.second", 20);
                if (timeoutMs < 0) {
                    timeoutMs = 20;
                }
                timeoutMs *= 1000;
                long waitingTimeMs = FeedsAdsConfig.getInstance(context.getApplicationContext())
                        .getInt("main.pager.result.feeds.top.ad.best.waiting.second", 5);
                if (waitingTimeMs < 0) {
                    waitingTimeMs = 5;
                }
                waitingTimeMs *= 1000;
                String placementStr = FeedsAdsConfig.getInstance(context).getString("main.pager.result.feeds.top.ad.str", "an:FB_PLACEMENT_ID_FEED,ab:ADMOB_UNIT_ID_FEED");
                boolean preload = FeedsAdsConfig.getInstance(context).getInt("main.pager.result.feeds.top.ad.request.type", 0) == 1;
                int checkFbAppEnable = FeedsAdsConfig.getInstance(context).getInt("main.pager.top.check.fb.app.enable", 1);
                if (checkFbAppEnable > 1 || checkFbAppEnable < 0) {
                    checkFbAppEnable = 0;
                }
                builder = new NativeAdLoader2.Builder(context, adType).withPlacementTimeout(placementStr, timeoutMs);

                RequestConfig.Builder builder2 = new RequestConfig.Builder();

                builder2.allowFallback = false;
                builder2.preferCache = false;
                builder2.timeoutMillis = waitingTimeMs;
                builder2.cacheDurationMillis = adExpireTime;
                builder2.showImages = preload;
                builder2.enabled = (checkFbAppEnable == 1);

                builder = builder.withRequestConfig(builder2.build());

                break;
            }
            // Keys here are not prefixed by slot. The placement timeout is read as a long and
            // scaled in the same expression, with 20 seconds passed as the default.
            case 112: {
                long timeoutMs = 1000L * OneTapAdConfig.getInstance(context.getApplicationContext())
                        .getLong("stark.ad_resource.timeout.second", 20L);
                long waitingTimeMs = OneTapAdConfig.getInstance(context.getApplicationContext())
                        .getInt("stark.ad.best.waiting.second", 5);
                if (waitingTimeMs < 0) {
                    waitingTimeMs = 5;
                }
                waitingTimeMs *= 1000;
                // getString returns the raw stored value, so the empty check and fallback happen here.
                String placementStr = OneTapAdConfig.getInstance(context.getApplicationContext())
                        .getString("stark_ad_id_strategy");
                // TextUtils.isEmpty treats null and "" alike, so both a missing key and a blank
                // value get the built-in list.
                if (TextUtils.isEmpty(placementStr)) {
                    placementStr = "an:FB_PLACEMENT_ID_ONE_TAP,al:AL_PLACEMENT_ONE_TAP";
                }
                // Same rules as the feed branches: only 1 turns on showImages, and a check value
                // outside 0..1 becomes 0.
                boolean preload = OneTapAdConfig.getInstance(context).getInt("stark.ad.request.type", 0) == 1;
                int checkFbAppEnable = OneTapAdConfig.getInstance(context).getInt("stark.check.fb.app.enable", 1);
                if (checkFbAppEnable > 1 || checkFbAppEnable < 0) {
                    checkFbAppEnable = 0;
                }
                builder = new NativeAdLoader2.Builder(context, adType).withPlacementTimeout(placementStr, timeoutMs);

                RequestConfig.Builder builder2 = new RequestConfig.Builder();

                builder2.allowFallback = false;
                builder2.preferCache = false;

                builder2.timeoutMillis = waitingTimeMs;
                builder2.cacheDurationMillis = adExpireTime;
                builder2.showImages = preload;
                builder2.enabled = (checkFbAppEnable == 1);
                builder = builder.withRequestConfig(builder2.build());
                break;
            }

            default:
                break;
        }
        return builder;
    }
}
