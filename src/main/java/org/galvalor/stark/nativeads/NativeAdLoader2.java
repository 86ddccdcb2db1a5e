/*
 * Builds and holds a request queue for native ads. The Builder collects ad sources into a
 * waterfall plan, each source with its own parameter map and timeout, and build wraps that plan in
 * an AdRequestQueue. loadAd hands the listener to the queue. destroy cancels each adapter the
 * queue still references and then empties the queue's list.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.nativeads.adapter.AdmobNative;

/**
 * 通过该类获取Native广告
 */

public final class NativeAdLoader2 {
    /**
     * Public, and shared with destroy, which reads its requests list directly.
     */
    public AdRequestQueue adManager;

    NativeAdLoader2(AdRequestQueue adManager) {
        this.adManager = adManager;
    }

    /**
     * @param adListener 获取广告监听器
     */
    public final void loadAd(AdLoadListener adListener) {
        adManager.setListener(adListener);
    }

    /**
     * 广告释放
     */
    public final void destroy() {
        AdRequestQueue queue = adManager;
        // The null check covers only the loop; the clear below dereferences requests
        // regardless, so it must be non-null when destroy is called.
        if (queue.requests != null && !queue.requests.isEmpty()) {
            int size = queue.requests.size();
            for (int i = 0; i < size; i++) {
                // Entries are weak references, so an adapter that has already been collected is
                // skipped rather than cancelled.
                WeakReference<AdAdapter> reference = queue.requests.get(i);
                if (reference != null && reference.get() != null) {
                    reference.get().cancel();
                }
            }
        }
        queue.requests.clear();
    }

    /**
     * 设置参数帮助类
     */
    public static final class Builder {
        protected Context context;
        protected WaterfallPlan.Builder requestBuilder;

        /**
         * Builder构造函数，使用Context和广告位标识创建Builder
         *
         * @param context   访问Context
         * @param layoutTag 广告位标识
         */
        public Builder(Context context, int layoutTag) {
            // layoutTag goes straight to the plan builder; every source added later is attached to
            // that one builder.
            this.context = context;
            this.requestBuilder = new WaterfallPlan.Builder(layoutTag);
        }

        /**
         * Adds a source keyed by placement id with its own timeout. Every with-method puts
         * network_weight -1 in the map, and the AdRequestParams constructor also sets the
         * networkWeight field to -1.
         */
        public final Builder withFacebookPlacement(String placementId, long timeout) {
            Map<String, Object> params = new HashMap<>();
            params.put("fb_placement_id", placementId);
            params.put("facebook_timeout_duration", timeout);
            params.put("network_weight", -1f);

            requestBuilder.addSource(new AdRequestParams(AdNetworkType.FACEBOOK_NATIVE, params));
            return this;
        }

        /**
         * The ad type is stored as the enum object itself, not as a string.
         */
        public final Builder withAdmobUnit(String unitId, long timeout, AdmobNative.AdmobAdType adType) {
            Map<String, Object> params = new HashMap<>();
            params.put("admob_unit_id", unitId);
            params.put("admob_timeout_duration", timeout);
            params.put("network_weight", -1f);
            params.put("admob_native_type", adType);

            requestBuilder.addSource(new AdRequestParams(AdNetworkType.ADMOB_NATIVE, params));
            return this;
        }

        /**
         * Subtype 1 and position 0 are fixed; only the entry id and the timeout come from the
         * caller.
         */
        public final Builder withUnionEntry(int unionId, long timeout) {
            Map<String, Object> params = new HashMap<>();
            params.put("union_entry_id", unionId);
            params.put("union_subtype", 1);
            params.put("union_position", 0);
            params.put("union_timeout_duration", timeout);
            params.put("network_weight", -1f);

            requestBuilder.addSource(new AdRequestParams(AdNetworkType.UNION_OFFER, params));
            return this;
        }

        /**
         * Uses the same keys and fixed values as withUnionEntry; only the network type differs.
         */
        public final Builder withFamilyRecommend(int unionId, long timeout) {
            Map<String, Object> params = new HashMap<>();
            params.put("union_entry_id", unionId);
            params.put("union_subtype", 1);
            params.put("union_position", 0);
            params.put("union_timeout_duration", timeout);
            params.put("network_weight", -1f);

            requestBuilder.addSource(new AdRequestParams(AdNetworkType.FAMILY_APP_RECOMMEND, params));
            return this;
        }

        /**
         * 使用配置字符串
         */
        public final Builder withPlacementTimeout(String placementsStr, long timeout) {
            // The parser receives the plan builder itself together with the shared timeout.
            org.galvalor.stark.support.NetworkConfigParser.parseNetworkConfig(requestBuilder, placementsStr, timeout);
            return this;
        }

        /**
         * The slot id is stored as an Integer, unlike the String placement ids.
         */
        public final Builder withMyTargetSlot(int slotId, long timeout) {
            Map<String, Object> trackParams = new HashMap<>();
            trackParams.put("my_target_slot_id", slotId);
            trackParams.put("my_target_timeout_duration", timeout);
            trackParams.put("network_weight", -1f);
            requestBuilder.addSource(new AdRequestParams(AdNetworkType.MY_TARGET_NATIVE, trackParams));
            return this;
        }

        public final Builder withAppLovinPlacement(String placementId, long timeout) {
            Map<String, Object> params = new HashMap<>();
            params.put("app_lovin_placement_id", placementId);
            params.put("app_lovin_timeout_duration", timeout);
            params.put("network_weight", -1f);
            requestBuilder.addSource(new AdRequestParams(AdNetworkType.APP_LOVIN_NATIVE, params));
            return this;
        }

        /**
         * Replaces the whole config on the plan builder. A later call wins, and a null config is
         * stored as given.
         */
        public final Builder withRequestConfig(RequestConfig requestConfig) {
            this.requestBuilder.config = requestConfig;
            return this;
        }

        public final NativeAdLoader2 build() {
            // Each call builds a new plan and a new queue from the builder's current state.
            return new NativeAdLoader2(new AdRequestQueue(context, requestBuilder.build()));
        }
    }
}
