/*
 * Holds one ad source: its network type, parameter map, weight and request config.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求广告参数类，包含平台类型、请求参数和权重
 */

public final class AdRequestParams {
    public Map<String, Object> params = new HashMap<>();
    public AdNetworkType networkType;
    float networkWeight;
    RequestConfig requestConfig = new RequestConfig.Builder().build();

    public AdRequestParams() {
    }

    /**
     * The entries are copied into this object's own map, so putParam never changes the caller's
     * map. The weight starts at -1, and the config becomes null, replacing the default built
     * above.
     */
    public AdRequestParams(AdNetworkType trackingType, Map<String, Object> trackingParams) {
        this.networkType = trackingType;
        this.params.clear();
        this.params.putAll(trackingParams);
        this.networkWeight = -1f;
        this.requestConfig = null;
    }

    public final void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
