/*
 * Carries the caching and loading settings that apply once an ad loads. CombinationLoader reads
 * them through config to build CachedAd entries and the native request.
 */
package org.galvalor.stark.interstitial.comb;

/**
 * 广告加载完成后，对当前广告进行配置与缓存
 *
 * {@link CombinationLoader}
 */
public final class CombinationConfig {
    ConfigBuilder config;

    CombinationConfig(ConfigBuilder config) {
        this.config = config;
    }

    public final static class ConfigBuilder {
        public boolean cacheable = true;
        int adType;
        String placementId;
        public boolean keepAlive;
        /**
         * By default, cached ads last one hour (3600000 ms), and the loadTimeoutMs of 5000 ms
         * becomes the native request timeout.
         */
        long cacheDurationMs = 1000 * 60 * 60;
        public long loadTimeoutMs = 5 * 1000;

        public ConfigBuilder() {
        }

        /**
         * 设置缓存广告的类型{@link #adType}与广告位
         */
        public final ConfigBuilder setAdTypeAndPlacement(int type, String placement) {
            this.adType = type;
            this.placementId = placement;
            return this;
        }

        public final CombinationConfig build() {
            return new CombinationConfig(this);
        }
    }
}
