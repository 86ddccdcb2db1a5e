/*
 * Wraps a Builder that collects the request config and ad sources for one ad unit, and AdLoader2
 * reads that builder directly. build may drop FACEBOOK_NATIVE sources, fills in weights and
 * per-source expiry times, and sorts the sources by weight, highest first.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 对单个或是多个AdRequestParams进行统一管理
 * 在AdLoader2中读取该类
 */
public final class WaterfallPlan {
    Builder builder;

    private WaterfallPlan(Builder builder) {
        this.builder = builder;
    }

    public static final class Builder {
        public int layoutType; // ad_unit_id
        public RequestConfig config;
        public List<AdRequestParams> adSources;
        public ViewBinder viewBinder;

        public Builder(int layoutType) {
            this.layoutType = layoutType;
            config = new RequestConfig.Builder().build();
            adSources = new ArrayList();
        }

        public final Builder addSource(AdRequestParams source) {
            adSources.add(source);
            return this;
        }

        public final WaterfallPlan build() {
            // With no config or no sources, the builder is wrapped without any changes.
            if (config != null && !adSources.isEmpty()) {
                // 按配置移除Facebook广告源
                if (config.config.enabled && !NativeAdSettings.isEnabled()) {
                    List<AdRequestParams> params = adSources;
                    try {
                        for (int i = params.size() - 1; i >= 0; i--) {
                            AdRequestParams requestParams = params.get(i);
                            if (requestParams != null && requestParams.networkType == AdNetworkType.FACEBOOK_NATIVE) {
                                params.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // 设置优先级
                int n = adSources.size();
                for (int i = 0; i < n; i++) {
                    AdRequestParams requestParams = adSources.get(i);
                    requestParams.requestConfig = config;
                    // A source without a weight gets one from its position: with three sources
                    // they get 3, 2 and 1, so unset weights keep list order after sorting, and
                    // explicit weights are kept.
                    if (requestParams.networkWeight < 0) {
                        requestParams.networkWeight = n - i;
                        requestParams.params.put("network_weight", requestParams.networkWeight);
                    }
                    RequestConfig requestConfig = config;
                    AdNetworkType adNetworkType = requestParams.networkType;
                    long perPlacementTtl = 0;
                    // Expiry is the per-network value from the config's weights map when it is
                    // present and positive, otherwise cacheDurationMillis; a map entry of 0
                    // therefore falls back to the default.
                    if (adNetworkType != null && requestConfig.config.weights.containsKey(adNetworkType.networkName)) {
                        perPlacementTtl = requestConfig.config.weights.get(adNetworkType.networkName);
                    }
                    if (perPlacementTtl > 0) {
                        requestParams.putParam("key_native_expire_time", perPlacementTtl);
                    } else {
                        requestParams.putParam("key_native_expire_time", config.config.cacheDurationMillis);
                    }
                }
                // 根据最新的order重新对列表排列, 让weight大的在前面
                Collections.sort(adSources, new Comparator<AdRequestParams>() {
                    @Override
                    public int compare(AdRequestParams lhs, AdRequestParams rhs) {
                        // Comparing rhs to lhs gives descending order, and Collections.sort is
                        // stable, so equal weights keep their order.
                        return Float.valueOf(rhs.networkWeight).compareTo(lhs.networkWeight);
                    }
                });
            }
            return new WaterfallPlan(this);
        }
    }
}
