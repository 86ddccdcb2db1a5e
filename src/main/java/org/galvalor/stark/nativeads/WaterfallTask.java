/*
 * Runs one waterfall load for a plan. start first delivers from AdPool if the head pooled ad's
 * ratio matches the top weight. It then requests each source whose weight has no pooled ad, giving
 * each one a WaterfallCallback that shares this task's fields. A qualifying callback, the last
 * failure or the timeout ends the run by setting adShown and clearing the listener. The timeout
 * only polls the pool, so if the pool is empty a later callback still delivers.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.nativeads.pool.AdPool;
import org.galvalor.stark.stats.AdStats;

final class WaterfallTask extends AdAdapter {
    /**
     * new Handler() binds to the Looper of the thread that builds the task, so timeout delivery
     * runs on that thread.
     */
    TimeoutHandler timeoutHandler;
    WaterfallPlan session;
    boolean adShown;
    /**
     * Set by deliverCachedAd; after that, callbacks show the first ad that passes the filter,
     * whatever its weight.
     */
    boolean loadFinished;
    int requestId;
    /**
     * Created in start only when at least one source is requested.
     */
    AtomicInteger pendingCount;
    private long timeoutMillis;
    Context context;

    float currentWeight = 1.0F;
    /**
     * Weights of sources that failed or were filtered, which WaterfallCallback keeps sorted high
     * to low.
     */
    List<Float> weightList = new ArrayList<>();

    public WaterfallTask(Context context, WaterfallPlan session) {
        this.context = context;
        this.session = session;
        this.timeoutHandler = new TimeoutHandler();
        this.requestId = session.builder.layoutType;
        this.timeoutMillis = session.builder.config.config.timeoutMillis;
    }

    /**
     * 按权重向各平台请求广告
     */
    @Override
    public final void start() {
        if (session.builder.adSources.size() > 0) {
            // The first source's weight counts as the top weight, and ads with exactly this ratio
            // are shown as soon as they exist.
            currentWeight = session.builder.adSources.get(0).networkWeight;
            //检测是否存在对应权重的广告，有的话直接通知展现，没有则预加载
            ArrayList<NativeAd2> ads = AdPool.getInstance().peekAds(requestId);
            NativeAd2 nativeAd = null;
            if (ads != null && !ads.isEmpty()) {
                nativeAd = ads.get(0);
                if (nativeAd != null && nativeAd.getNativeAdData().ratio == currentWeight) {
                    deliverCachedAd();
                    AdStats.getInstance().recordCacheHit(requestId, (nativeAd.getNetworkName()));
                }
            }


            List<AdRequestParams> adSources = new ArrayList<>();
            List<AdRequestParams> sources = session.builder.adSources;
            if (sources != null && !sources.isEmpty()) {
                int count = sources.size();
                ArrayList<NativeAd2> tempAds = AdPool.getInstance().peekAds(requestId);
                for (int i = 0; i < count; i++) {
                    AdRequestParams requestParams = session.builder.adSources.get(i);
                    // Sources whose weight already has a pooled ad are skipped, so weights that
                    // are already cached aren't fetched again.
                    if (requestParams != null && !hasWeight(tempAds, requestParams.networkWeight)) {
                        adSources.add(requestParams);
                    }
                }
            }

            int adSize = adSources.size();
            if (adSize > 0) {
                pendingCount = new AtomicInteger(adSize);
                for (int i = 0; i < adSize; i++) {
                    AdRequestParams adRequestParams = adSources.get(i);
                    if (adRequestParams != null) {
                        final Map<String, Object> localParams = adRequestParams.params;
                        // These values are written into the source's own params map, so they stay
                        // on it for later loads. Config fields travel under other key names; for
                        // example, allowFallback is sent as ad_prepare_image.
                        localParams.put("ad_num", 1);
                        localParams.put("ad_unit_id", session.builder.layoutType);
                        localParams.put("ad_prepare_image", session.builder.config.config.allowFallback);
                        localParams.put("ad_prepare_icon", session.builder.config.config.preferCache);
                        localParams.put("union_recommend_category_id", session.builder.config.config.retryCount);
                        localParams.put("union_recommend_force_match_category", session.builder.config.config.loadingFlag);
                        // 收集广告请求信息
                        AdStats.getInstance().recordRequest(session.builder.layoutType, adRequestParams.networkType);
                        NativeAdLoader.loadAdapter(context, adRequestParams,
                                new WaterfallCallback(this, adRequestParams));
                    }
                }
                // False only when the cached ad was delivered above; otherwise the fallback runs
                // after timeoutMillis.
                if (!loadFinished || !adShown) {
                    timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
                }
            } else {
                // Every weight already has a pooled ad, so nothing is requested and the pool is
                // used at once.
                deliverCachedAd();
            }
        } else {
            // With no sources, the run fails at once with UNSPECIFIED.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdFailed(NativeErrorCode.UNSPECIFIED);
                listener = null;
            }
        }
    }

    private static boolean hasWeight(ArrayList<NativeAd2> tempAds, float networkWeight) {
        if (tempAds != null && !tempAds.isEmpty()) {
            int size = tempAds.size();
            NativeAd2 ad;
            for (int i = 0; i < size; i++) {
                ad = tempAds.get(i);
                if (ad != null && ad.getNativeAdData().ratio == networkWeight) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 是否可以展示广告
     */
    @Override
    public final boolean isReady() {
        return !adShown;
    }

    @Override
    public final void cancel() {
        // Only stops the timeout; requests already sent still call back into this task.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 展示缓存池中的广告
     */
    private void deliverCachedAd() {
        // Set even when the pool is empty, so later callbacks stop waiting for weight order.
        loadFinished = true;
        if (!adShown) {
            NativeAd2 ad = AdPool.getInstance().pollAd(requestId);
            if (ad != null) {
                adShown = true;
                timeoutHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                    listener = null;
                }
            }
        }
    }

    final class TimeoutHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    deliverCachedAd();
                    break;
                default:
                    break;
            }
        }
    }
}
