package org.galvalor.stark.nativeads.adapter;

import a.f;
import a.g;

import java.util.concurrent.Callable;

import org.dions.zurich.AdDataManager;
import org.dions.zurich.AdResult;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.stats.AdRequestCounter;

public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected final AdNetworkType getNativeType() {
        return AdNetworkType.FAMILY_APP_UNION;
    }

    @Override
    protected final void requestAds() {
        // Cached ads are used first. A fetch runs only when the cache is empty or expired, and the
        // result is then re-read from the cache. Any exception leaves result unchanged (null if
        // the first read failed), and that value is what gets dispatched.
        g.a(new Callable<AdResult>() {
            @Override
            public AdResult call() throws Exception {
                return loadInternal();
            }

            private AdResult loadInternal() throws Exception {
                AdResult result = null;
                try {
                    AdDataManager builder = AdDataManager.getInstance(context);
                    result = builder.getCachedAds(entryId, subtype, position);
                    AdRequestCounter.getInstance().record(entryId, 0);
                    if (result.ads == null || result.ads.size() <= 0 || result.isExpired()) {
                        builder.fetchAds(entryId, subtype, position).get();
                        result = builder.getCachedAds(entryId, subtype, position);
                    }
                } catch (Exception e) {
                }
                return result;
            }
        }, g.a_5).a(new f<AdResult, Object>() {
            @Override
            public Object then(g<AdResult> task) throws Exception {
                // The result is dispatched only while a listener is still set.
                if (task != null && listener != null) {
                    AdResult ads = (AdResult) task.d();
                    dispatchResult(ads);
                }
                return true;
            }
        }, g.c).g();
    }
}
