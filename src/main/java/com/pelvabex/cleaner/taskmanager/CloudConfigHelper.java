/*
 * Reaches a config service looked up by the name "cloud_config". getCloudConfig adapts that binder
 * to ICloudConfig, and getConfig and setConfig read or write one key through it, turning any
 * failure into the default value or a silent no-op. getInstance separately keeps one lazily built
 * OptimizerBinder for all callers.
 */
package com.pelvabex.cleaner.taskmanager;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public final class CloudConfigHelper {
    private static OptimizerBinder instance = null;

    public static synchronized Binder getInstance(Context context) {
        if (instance == null) {
            instance = new OptimizerBinder(context);
        }
        return instance;
    }

    public static synchronized ICloudConfig getCloudConfig(Context context) {
        IBinder binderObj = BinderManager.getService(context, "cloud_config");
        if (binderObj == null) {
            return null;
        }
        return ICloudConfig.ICloudConfigStub.asInterface(binderObj);
    }

    public static String getConfig(Context context, String key, String defaultValue) {
        ICloudConfig cfg = getCloudConfig(context);
        try {
            // When no service is registered, cfg is null and this call throws. The catch returns
            // defaultValue for that case as well as for remote errors.
            return cfg.getValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void setConfig(Context context, String key, String value) {
        ICloudConfig cfg = getCloudConfig(context);
        try {
            cfg.putValue(key, value);
        } catch (Exception e) {
        }
    }
}
