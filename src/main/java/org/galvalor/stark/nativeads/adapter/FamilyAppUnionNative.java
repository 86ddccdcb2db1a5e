/*
 * Supplies the FAMILY_APP_UNION source for UnionNative. requestAds reads cached offers from
 * UnionManager on a background executor. When there are none or they have expired, it fetches and
 * reads again. The result is then passed to dispatchResult on the UI thread.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.dions.zurich.UnionManager;
import org.dions.zurich.UnionResult;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.stats.AdStats;

public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected final AdNetworkType getNativeType() {
        return AdNetworkType.FAMILY_APP_UNION;
    }

    @Override
    protected final void requestAds() {
        Task.call(new Callable<UnionResult>() {
            @Override
            public UnionResult call() throws Exception {
                return loadInternal();
            }

            private UnionResult loadInternal() throws Exception {
                UnionResult result = null;
                // Any exception, including one from the blocking fetch, is swallowed. result keeps
                // its last value, possibly null, and that value is returned.
                try {
                    UnionManager builder = UnionManager.getInstance(context);
                    result = builder.getOffers(entryId, subtype, position);
                    // The request is recorded after the first cached read and before any fetch.
                    AdStats.getInstance().recordRequest(entryId, getNativeType());
                    if (result.offers == null || result.offers.size() <= 0 || result.isExpired()) {
                        // get() blocks the background thread until the fetch completes, so the
                        // second read sees the fetched offers.
                        builder.fetchOffers(entryId, subtype, position).get();
                        result = builder.getOffers(entryId, subtype, position);
                    }
                } catch (Exception e) {
                }
                return result;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<UnionResult, Object>() {
            @Override
            public Object then(Task<UnionResult> task) throws Exception {
                // Dispatch is skipped when listener is null. The returned value only completes the
                // continuation, which makeVoid discards.
                if (task != null && listener != null) {
                    UnionResult ads = (UnionResult) task.getResult();
                    dispatchResult(ads);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
}
