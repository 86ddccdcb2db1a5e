/*
 * Builds a NativeAdManager from a waterfall plan that has a fixed layout type, a view binder and a
 * default request config.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

/**
 * 通过该类获取Native广告
 */

public final class NativeAdManagerHolder {
    public NativeAdManager manager;

    NativeAdManagerHolder(NativeAdManager manager) {
        this.manager = manager;
    }

    public static final class Builder {
        protected Context context;
        protected WaterfallPlan.Builder requestBuilder;

        public Builder(Context context, ViewBinder binder) {
            this.context = context;
            // Unlike the other builders, this one takes no layout type from the caller.
            this.requestBuilder = new WaterfallPlan.Builder(65539);
            this.requestBuilder.viewBinder = binder;
            // The default config turns on allowFallback and preferCache, which WaterfallTask
            // passes on as the ad_prepare_image and ad_prepare_icon params.
            RequestConfig.Builder configBuilder = new RequestConfig.Builder();
            configBuilder.allowFallback = true;
            configBuilder.preferCache = true;
            this.requestBuilder.config = configBuilder.build();
        }

        /**
         * 使用配置字符串
         */
        public final Builder withPlacementTimeout(String placementsStr, long timeout) {
            org.galvalor.stark.support.NetworkConfigParser.parseNetworkConfig(requestBuilder, placementsStr, timeout);
            return this;
        }

        /**
         * Replaces the default config built in the constructor, which drops both enabled flags
         * unless the new config sets them.
         */
        public final Builder withRequestConfig(RequestConfig requestConfig) {
            this.requestBuilder.config = requestConfig;
            return this;
        }

        public final NativeAdManagerHolder build() {
            return new NativeAdManagerHolder(new NativeAdManager(context, requestBuilder.build()));
        }
    }
}
