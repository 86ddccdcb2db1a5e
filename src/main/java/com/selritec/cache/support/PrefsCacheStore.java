/*
 * Stores and reads single long values through SharedPrefsUtils for the cleaning module's
 * CacheStore interface; a key that has never been written reads as 0.
 */
package com.selritec.cache.support;

import android.content.Context;

import com.selritec.cleaner.api.RubbishApi;
import com.evlavio.global.utils.SharedPrefsUtils;

/**
 * 存储数据默认实现
 */
public final class PrefsCacheStore implements RubbishApi.CacheStore {
    @Override
    public void putLongValue(Context context, String key, long val) {
        SharedPrefsUtils.putLong(context, key, val);
    }

    @Override
    public long getLongValue(Context context, String key) {
        return SharedPrefsUtils.getLong(context, key, 0L);
    }
}
