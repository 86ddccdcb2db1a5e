package com.selritec.cache.scan;

import android.content.Context;

import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cleaner.api.RubbishApi;

/**
 * 清理过期的深度缓存规则(deepcache/deepcachepathes)
 */
public final class LongCacheTask {

    /**
     * Keeps the deep cache rows whose time lies within the package cache lifetime from now, and
     * purges the others through the provider's CLEANOBSELETEPATHDATA call.
     */
    public static void execute(Context context) {
        long expire = RubbishApi.getBridge().getPkgCacheExpire();
        context.getContentResolver().call(PkgCacheProvider.getContentUri(context),
                "CLEANOBSELETEPATHDATA", String.valueOf(expire), null);
    }
}
