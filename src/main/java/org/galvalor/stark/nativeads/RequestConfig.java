/*
 * Wraps a Builder of load settings. build hands the builder itself to the config, so later changes
 * to that builder show through.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;

/**
 * 广告请求的具体参数
 */
public final class RequestConfig {

    Builder config;

    RequestConfig(Builder config) {
        this.config = config;
    }

    public static final class Builder {
        public boolean preferCache = false;
        public boolean allowFallback = false;
        private boolean enableTracking = true;
        public boolean showImages = true;
        private String tagName = null;
        /**
         * One hour, in milliseconds.
         */
        public long cacheDurationMillis = 1000 * 60 * 60;
        /**
         * WaterfallTask waits this long before falling back to the cached ad.
         */
        public long timeoutMillis = 5000;
        public boolean enabled = true;
        public HashMap<String, Long> weights = new HashMap<>();
        int retryCount;
        boolean loadingFlag;

        public final RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
