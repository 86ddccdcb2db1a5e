package org.dions.zurich;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.standin.ads.PlainAd;

/**
 * Stands in for the union offer SDK's client (offers per entry id, subtype and position, cached
 * for an hour). A fetch answers plain offers made from the request (org.standin.ads.PlainAd): three
 * for an entry id above 0, none otherwise.
 */
public final class UnionManager {
    private static UnionManager instance;
    private final Map<String, UnionResult> cache = new HashMap<>();

    public static synchronized UnionManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnionManager();
        }
        return instance;
    }

    /** The cached result; its offers are null while nothing was fetched. */
    public synchronized UnionResult getOffers(int entryId, int subtype, int position) {
        UnionResult result = cache.get(entryId + "-" + subtype + "-" + position);
        return result != null ? result : new UnionResult();
    }

    public Future<UnionResult> fetchOffers(final int entryId, final int subtype, final int position) {
        FutureTask<UnionResult> task = new FutureTask<>(new Callable<UnionResult>() {
            @Override
            public UnionResult call() {
                UnionResult result = new UnionResult();
                result.offers = new ArrayList<>();
                result.loadTime = System.currentTimeMillis();
                result.expireDuration = 60 * 60 * 1000L;
                String placement = entryId + "-" + subtype + "-" + position;
                for (int i = 0; entryId > 0 && i < 3; i++) {
                    PlainAd ad = new PlainAd("union", placement, i);
                    UnionOffer offer = new UnionOffer();
                    offer.title = ad.title;
                    offer.description = ad.body;
                    offer.extra = "{\"1\":\"" + ad.callToAction + "\"}";
                    offer.imageUrl = ad.imageUrl;
                    offer.iconUrl = ad.iconUrl;
                    offer.packageName = "org.standin.offer" + entryId + "_" + i;
                    offer.actionType = 1;
                    offer.downloadUrl = ad.clickUrl;
                    offer.impressionUrl = ad.impressionUrl;
                    offer.adId = "union-" + placement + "-" + i;
                    offer.clickUrl = ad.clickUrl;
                    offer.categories = Arrays.asList("tools");
                    result.offers.add(offer);
                }
                synchronized (UnionManager.this) {
                    cache.put(placement, result);
                }
                return result;
            }
        });
        task.run();
        return task;
    }
}
