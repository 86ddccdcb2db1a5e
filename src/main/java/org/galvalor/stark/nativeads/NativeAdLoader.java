/*
 * Creates the network adapter for one request from a class name, after checking a per-unit
 * cooldown kept in FrequencyCapper. A request blocked by the cooldown, or one whose adapter can't
 * be created, reports NATIVE_ADAPTER_NOT_FOUND through the listener and returns null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.cache.CapConfig;
import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.factory.AdapterFactory;
import org.galvalor.stark.support.device.NativeAdHasher;

/**
 * 具体的loader，根据针对不同的广告源对adapter进行获取
 * 并在此处对请求间隔进行限制
 */
public final class NativeAdLoader {

    public static NativeAdFactory loadAdapter(Context context, AdRequestParams adParams, NativeAdFactory.LoadListener loadListener) {
        String factoryClass = "";
        if (adParams != null && adParams.networkType != null) {
            // 在冷却时间内再次请求时，通过错误回调拦截掉该次请求
            Object unitId = adParams.params.get("ad_unit_id");
            if (unitId != null) {
                FrequencyCapper frequencyCapper = FrequencyCapper.getInstance();
                CapConfig capConfig = frequencyCapper.capConfigs.get((Integer) unitId);
                boolean canLoad;
                // The cooldown applies only when the unit caps more than one per slot and has a
                // positive cooldown: with cooldownMs 30000, a timestamp 10000 ms ago blocks the
                // request, while one 40000 ms ago or in the future lets it through.
                if (capConfig != null && capConfig.perSlotCount > 1 && capConfig.cooldownMs > 0L) {
                    long currentTime = System.currentTimeMillis();
                    int hash = NativeAdHasher.hashPlacement(adParams);
                    Long timestamp = frequencyCapper.timestamps.get(hash);
                    canLoad = !(timestamp != null && currentTime > timestamp
                            && currentTime - timestamp <= capConfig.cooldownMs);
                } else {
                    canLoad = true;
                }
                if (!canLoad) {
                    loadListener.onError(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    return null;
                }
            }
            factoryClass = adParams.networkType.adapterClassName;
        }
        NativeAdFactory factory;
        try {
            // With a null adParams or network type the class name stays empty; any exception while
            // creating the adapter becomes the error callback.
            factory = AdapterFactory.createInstance(factoryClass).create(context, loadListener, adParams.params);
        } catch (Exception ex) {
            loadListener.onError(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            factory = null;
        }
        return factory;
    }
}
