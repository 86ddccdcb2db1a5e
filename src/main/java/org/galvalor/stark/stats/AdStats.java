package org.galvalor.stark.stats;

import android.util.Log;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Ad request statistics: logs each request, fill, cache hit and error of a unit.
 */
public final class AdStats {
    private static final String TAG = "AdStats";
    private static AdStats instance;

    public static synchronized AdStats getInstance() {
        if (instance == null) {
            instance = new AdStats();
        }
        return instance;
    }

    public void recordRequest(int unitId, AdNetworkType type) {
        Log.d(TAG, "request unit " + unitId + " " + type.networkName);
    }

    public void recordFill(int unitId, AdNetworkType type) {
        Log.d(TAG, "fill unit " + unitId + " " + type.networkName);
    }

    public void recordCacheHit(int unitId, String networkName) {
        Log.d(TAG, "cache hit unit " + unitId + " " + networkName);
    }

    public void recordError(int unitId, AdNetworkType type, NativeErrorCode error) {
        Log.d(TAG, "error unit " + unitId + " " + type.networkName + ": " + error);
    }
}
