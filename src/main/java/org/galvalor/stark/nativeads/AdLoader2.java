/*
 * Loads native ads from a WaterfallPlan's sources one at a time in list order, moving on after a
 * failure or when the ads so far fall short of targetCount. Each request goes through
 * NativeAdLoader, and the returned ads are wrapped, filtered by FrequencyCapper and collected in
 * loadedAds. When the target is met or the sources run out, deliver hands loadCallback a list with
 * no repeated main image URL, or fail reports an error; the callback is then cleared, so it fires
 * at most once. In cacheOnly mode results go to AdPool instead and errors stop the run quietly.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.listener.AdListListener;
import org.galvalor.stark.nativeads.pool.AdPool;

/**
 * 顺序加载，单次失败后继续后面的广告源
 */
public final class AdLoader2 {

    public ArrayList<NativeAd2> loadedAds = new ArrayList<>();
    public List<AdRequestParams> sources;
    public AdListListener loadCallback;
    public int unitId;
    private int categoryId;
    private boolean forceMatchCategory;
    /**
     * Index of the source being requested; it only moves forward, so a loader runs through its
     * waterfall once.
     */
    private int sourceIndex;
    public boolean cacheOnly;
    /**
     * True while a request is in flight; cleared before deliver or fail at the end of the
     * waterfall.
     */
    public boolean loading;
    /** Set when the owner is gone; the owner also drops loadCallback then. */
    public boolean destroyed;
    /**
     * Number of ads wanted; set it before loadAds, since isFull and the count asked of later
     * sources both read it.
     */
    public int targetCount;

    Context context;

    public AdLoader2(Context context, WaterfallPlan plan) {
        this.context = context;
        sources = plan.builder.adSources;
        // The builder's layoutType is the unit id, and the config's retryCount and loadingFlag are
        // passed on as the union category id and force-match flag.
        unitId = plan.builder.layoutType;
        categoryId = plan.builder.config.config.retryCount;
        forceMatchCategory = plan.builder.config.config.loadingFlag;
    }

    /**
     * Skips null entries from sourceIndex onward and requests the first real source with count; if
     * only nulls remain it fails with UNSPECIFIED.
     */
    public final void loadAds(int count) {
        while (true) {
            AdRequestParams source = sources.get(sourceIndex);
            if (source != null) {
                loading = true;
                requestSource(source, count);
                return;
            }
            if (sourceIndex < sources.size() - 1) {
                sourceIndex++;
            } else {
                fail(NativeErrorCode.UNSPECIFIED);
                return;
            }
        }
    }

    public final boolean isFull() {
        return loadedAds.size() >= targetCount;
    }

    /**
     * Ads with an empty main image URL are all kept, and among ads sharing a URL only the first is
     * kept: URLs a, b, a, empty, empty give a, b, empty, empty.
     */
    public final void deliver() {
        if (loadCallback != null) {
            ArrayList<NativeAd2> arrayList = this.loadedAds;
            HashSet hashSet = new HashSet();
            ArrayList<NativeAd2> arrayList2 = new ArrayList<>();
            int n = arrayList.size();
            for (int i = 0; i < n; i++) {
                NativeAd2 nativeAd = arrayList.get(i);
                String str = nativeAd.getNativeAdData().mainImage.url;
                if (TextUtils.isEmpty(str)) {
                    arrayList2.add(nativeAd);
                } else if (hashSet.add(str)) {
                    arrayList2.add(nativeAd);
                }
            }
            hashSet.clear();
            // loadedAds is emptied before the callback, so the loader keeps no ads after delivery.
            this.loadedAds.clear();
            loadCallback.onAdsLoaded(arrayList2);
            loadCallback = null;
        }
    }

    private void fail(NativeErrorCode errorCode) {
        if (loadCallback != null) {
            loadCallback.onAdsFailed(errorCode);
            loadCallback = null;
        }
    }

    private void requestSource(final AdRequestParams source, final int count) {
        Map<String, Object> params = source.params;
        // These keys are written into the source's own params map, so a later request to the same
        // source overwrites them.
        params.put("ad_num", count);
        params.put("ad_unit_id", unitId);
        params.put("ad_prepare_icon", false);
        params.put("ad_prepare_image", false);
        // for union
        params.put("union_recommend_category_id", categoryId);
        params.put("union_recommend_force_match_category", forceMatchCategory);
        NativeAdLoader.loadAdapter(context, source, new NativeAdFactory.LoadListener() {

            @Override
            public final void onLoaded(List<? extends BaseNativeAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<NativeAd2> arrayList = new ArrayList<>();
                    int n = list.size();
                    for (int i = 0; i < n; i++) {
                        BaseNativeAd baseNativeAd = list.get(i);
                        if (baseNativeAd != null) {
                            NativeAd2 nativeAd = new NativeAd2(context, unitId, baseNativeAd);
                            // Only ads for which the capper returns non-null are kept.
                            if (FrequencyCapper.getInstance().recordAndFilter(nativeAd, source) != null) {
                                arrayList.add(nativeAd);
                            }
                        }
                    }
                    loadedAds.addAll(arrayList);
                    // In cacheOnly mode the list is pooled under unitId, no further source is
                    // tried and no callback fires.
                    if (cacheOnly) {
                        AdPool.getInstance().putAds(unitId, loadedAds);
                        return;
                    }
                    // 检查是否请求满足, 并且判断是否继续下一广告源请求
                    if (isFull()) {
                        loading = false;
                        deliver();
                        return;
                    } else if (sourceIndex < sources.size() - 1) {
                        sourceIndex++;
                        // A null next source is handled as a no-fill error, and onError then moves
                        // on again.
                        if (sources.get(sourceIndex) == null) {
                            onError(NativeErrorCode.NETWORK_NO_FILL);
                            return;
                        }
                        // Asks the next source only for what is still missing: with targetCount 5
                        // and 3 loaded, it requests 2.
                        requestSource(sources.get(sourceIndex), targetCount - loadedAds.size());
                        return;
                    } else {
                        loading = false;
                        if (loadedAds.size() > 0) {
                            deliver();
                        } else {
                            fail(NativeErrorCode.UNSPECIFIED);
                        }
                        return;
                    }
                }
                // A null or empty list counts as no fill and takes the same advance-or-finish path
                // as an error.
                onError(NativeErrorCode.NETWORK_NO_FILL);
            }

            @Override
            public final void onError(NativeErrorCode errorCode) {
                // cacheOnly loaders stop at the first error without trying later sources.
                if (cacheOnly) {
                    return;
                }
                if (sourceIndex < sources.size() - 1) {
                    sourceIndex++;
                    if (sources.get(sourceIndex) == null) {
                        // Recursion skips consecutive null sources with the same error code.
                        onError(errorCode);
                        return;
                    }
                    requestSource(sources.get(sourceIndex), targetCount - loadedAds.size());
                    return;
                }
                loading = false;
                // Partial results are still delivered; only a run that ends with no ads fails with
                // UNSPECIFIED.
                if (loadedAds.size() > 0) {
                    deliver();
                } else {
                    fail(NativeErrorCode.UNSPECIFIED);
                }
            }
        });
    }

}
