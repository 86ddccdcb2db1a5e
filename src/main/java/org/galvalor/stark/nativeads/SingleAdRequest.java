/*
 * Tries the configured ad sources in order, one request at a time, and stops at the first that
 * returns an ad the frequency cap lets through. A failure, an empty answer or a filtered ad moves
 * on to the next source; once all are used, the last error is reported. An ad that finishes after
 * cancel is parked in AdPool and served at the next start without a network call. AdStats records
 * each request, fill, error and cache hit. The Context is held weakly, and losing it cancels the
 * chain.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.galvalor.stark.stats.AdStats;
import org.galvalor.stark.support.Preconditions;

/**
 * 逐个请求各广告源，直到有一个成功
 */
final class SingleAdRequest extends AdAdapter {
    /**
     * The plan's layoutType, used as the key for both AdPool and AdStats.
     */
    int placement;
    private WeakReference<Context> contextRef;
    private WaterfallPlan params;
    private List<AdRequestParams> requests;
    /**
     * Index of the next source to try; requestNext reads it and then advances it.
     */
    private int requestIndex;
    /**
     * True while a chain is running; isReady reports it, and start will not start a second
     * chain.
     */
    boolean loading;
    /**
     * Set by cancel; a result arriving afterwards is pooled instead of delivered.
     */
    boolean cancelled;


    public SingleAdRequest(Context context, WaterfallPlan params) {
        Preconditions.checkArgument(context, true, "Context may not be null.", "");
        this.contextRef = new WeakReference<>(context);
        this.params = params;
        this.placement = params.builder.layoutType;
        this.requests = params.builder.adSources;
    }

    @Override
    public void start() {
        // A pooled ad, left by a chain that finished after cancel, is served first without any
        // network request.
        NativeAd2 ad = AdPool.getInstance().pollAd(placement);
        // A pooled ad is counted as a cache hit even when no listener is set to receive it.
        if (ad != null) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            //记为从cache获取
            AdStats.getInstance().recordCacheHit(placement, ad.getNetworkName());
        } else if (!loading) {
            // A fresh chain restarts at the first source and clears any earlier cancel.
            requestIndex = 0;
            cancelled = false;
            if (requests.size() > 0) {
                loading = true;
                requestNext();
            } else {
                if (listener != null) {
                    listener.onAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                }
                //记为空请求
                AdStats.getInstance().recordError(placement, AdNetworkType.UNKNOWN, NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        }
    }

    @Override
    public boolean isReady() {
        return loading;
    }

    private void requestNext() {
        Context context = getContext();
        if (context == null) {
            if (listener != null) {
                listener.onAdFailed(NativeErrorCode.NULL_CONTEXT);
            }
            // Without a context the chain ends here; getContext has already marked it cancelled.
            loading = false;
            return;
        }

        // Post-increment: with three sources, the first call uses index 0 and leaves 1, so a later
        // requests.size() > requestIndex test means at least one untried source remains.
        final AdRequestParams request = requests.get(requestIndex++);
        final Context requestContext = context;

        // These entries are written into the source's own params map object, so they stay on that
        // AdRequestParams and are overwritten on each request.
        Map<String, Object> params = request.params;
        params.put("ad_num", 1);
        params.put("ad_unit_id", this.params.builder.layoutType);
        params.put("ad_prepare_image", this.params.builder.config.config.allowFallback);
        params.put("ad_prepare_icon", this.params.builder.config.config.preferCache);
        params.put("union_recommend_category_id", this.params.builder.config.config.retryCount);
        params.put("union_recommend_force_match_category", this.params.builder.config.config.loadingFlag);

        //记录本次请求，先于真正请求的一刻
        AdStats.getInstance().recordRequest(placement, request.networkType);
        NativeAdLoader.loadAdapter(context, request, new NativeAdFactory.LoadListener() {
            @Override
            public void onLoaded(List<? extends BaseNativeAd> cache) {
                // After cancel the weak reference is cleared, so the context captured when the
                // request was sent is used to build the pooled ad.
                Context context = cancelled ? requestContext : getContext();
                if (context == null) {
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed(NativeErrorCode.NULL_CONTEXT);
                    }
                    return;
                }

                if (!cancelled) {
                    NativeErrorCode error = NativeErrorCode.NETWORK_RETURN_NULL_RESULT;

                    if (cache != null && cache.size() > 0) {
                        // Only the first ad in the returned list is used.
                        final NativeAd2 ad = new NativeAd2(context, placement, cache.get(0));
                        //记录本次请求返回的广告
                        AdStats.getInstance().recordFill(placement, request.networkType);
                        // A null from recordAndFilter means the ad was filtered out; the chain
                        // then moves on, with DUPLICATE_AD as the error to report if no source is
                        // left.
                        if (FrequencyCapper.getInstance().recordAndFilter(ad, request) != null) {
                            loading = false;
                            if (listener != null) {
                                listener.onAdLoaded(ad);
                            }
                            return;
                        }
                        error = NativeErrorCode.DUPLICATE_AD;
                    }

                    // Example with two sources: source 0 returns nothing and requestIndex is 1, so
                    // 2 > 1 tries source 1; if that also fails, 2 > 2 is false and its error ends
                    // the chain.
                    if (requests.size() > requestIndex) {
                        requestNext();
                    } else {
                        if (listener != null) {
                            listener.onAdFailed(error);
                        }
                        loading = false;
                    }
                } else {
                    // Cancelled chain: keep the ad in the pool for the next start call.
                    if (cache != null && cache.size() > 0) {
                        NativeAd2 ad = new NativeAd2(context, placement, cache.get(0));
                        AdPool.getInstance().putAd(placement, ad);
                    }
                }
            }

            @Override
            public void onError(final NativeErrorCode error) {
                //记录本次请求失败的情况
                AdStats.getInstance().recordError(placement, request.networkType, error);
                // A cancelled chain stops here and reports nothing.
                if (!cancelled) {
                    if (requests.size() > requestIndex) {
                        requestNext();
                    } else {
                        if (listener != null) {
                            listener.onAdFailed(error);
                        }
                        loading = false;
                    }
                }
            }
        });
    }

    @Override
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Every context read goes through here, so a collected context cancels the chain as a side
     * effect.
     */
    final Context getContext() {
        Context context = this.contextRef.get();
        if (context == null) {
            // A collected Context cancels the whole chain.
            this.cancel();
        }

        return context;
    }

    @Override
    public void cancel() {
        // Clearing the reference makes every later getContext call return null.
        this.contextRef.clear();
        loading = false;
        cancelled = true;
    }

}
