/*
 * Process-wide configuration backed by PropertyConfig with the source name "stark_locker.prop",
 * plus typed helpers for ad settings. getInstance lazily creates one shared instance and reset
 * replaces it, so callers holding an older reference keep reading the older one.
 */
package com.valtaza;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.common.config.PropertyConfig;

public class StarkConfig extends PropertyConfig {

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile StarkConfig instance;

    private StarkConfig(Context context) {
        super(context, "stark_locker.prop");
    }

    public static StarkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkConfig.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, since the static
                    // instance can outlive any one component.
                    instance = new StarkConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (StarkConfig.class) {
            instance = new StarkConfig(context.getApplicationContext());
        }
    }

    /**
     * Whether weather detail ads are requested in parallel.
     *
     * @return True if "weather.detail.parallel.request" is 1
     */
    public final boolean isParallelRequestEnabled() {
        // 0 -- Serial request
        // 1 -- Parallel request
        return getInt("weather.detail.parallel.request", 0) == 1;
    }

    /**
     * Ad expire time in milliseconds, default: 3600 seconds
     *
     * @return expire time in milliseconds
     */
    public final long getExpireTimeMillis() {
        // The default of 3600 seconds gives 3600000 ms.
        return getLong("stark.expire.time.second", 3600L) * 1000L;
    }

    public final String getString3(String key, String def) {
        // Null and empty values both fall back to def.
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return def;
    }
}
