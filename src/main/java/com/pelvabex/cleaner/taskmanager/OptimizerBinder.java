package com.pelvabex.cleaner.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Server side of ICloudConfig, registered as "cloud_config": the app's key/value settings, kept in
 * the "cloud_config" preferences of the process that holds the binder. A key never set reads as
 * null.
 */
public final class OptimizerBinder extends ICloudConfig.ICloudConfigStub {
    private final SharedPreferences prefs;

    public OptimizerBinder(Context context) {
        prefs = context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
    }

    @Override
    public Map getAll() {
        return new HashMap<String, Object>(prefs.getAll());
    }

    @Override
    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void putValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
