/*
 * Loads union offers for the family app recommendation slot, keeping the rotation position in
 * shared preferences instead of the base class cache. On a background thread it reuses the cached
 * offer set while it is unexpired and enough offers remain past the loop index; otherwise it
 * blocks on a fresh fetch. On the UI thread it resets the loop index when the first offer's
 * package name changes, then hands the result to the inherited dispatchResult.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import org.dions.zurich.UnionOffer;
import org.dions.zurich.UnionManager;
import org.dions.zurich.UnionResult;
import org.galvalor.stark.nativeads.AdNetworkType;
import com.evlavio.global.utils.SharedPrefsAccess;
import com.evlavio.global.utils.SharedPrefsProvider;

public class FamilyRecommendUnionNative extends UnionNative {

    @Override
    protected final AdNetworkType getNativeType() {
        return AdNetworkType.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected final void requestAds() {
        Task.call(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                UnionResult result = null;
                try {
                    int loopIndex = getLoopIndex();
                    int adCount = FamilyRecommendUnionNative.this.adCount;
                    UnionManager unionManager = UnionManager.getInstance(context);
                    result = unionManager.getOffers(entryId, subtype, position);
                    if (result.offers != null) {
                        int count = result.offers.size();
                        boolean isOutOfDate = result.isExpired();
                        // Reuse rule, traced: with 5 cached offers, loop index 3 and adCount 2, 2
                        // <= 5 - 3 holds, so no fetch is made; adCount 3 fails it and triggers a
                        // fetch. A single ad only needs the index to still fall inside the list.
                        if (!isOutOfDate && ((adCount == 1 && loopIndex < count) || adCount <= count - loopIndex)) {
                            return result;
                        }
                    }
                    // No loop index reset happens before this fetch; here the reset depends on the
                    // package check in the continuation. get() blocks this background thread until
                    // the fetch completes.
                    unionManager.fetchOffers(entryId, subtype, position).get();
                    result = unionManager.getOffers(entryId, subtype, position);
                } catch (Exception e) {
                    // keep whatever result was loaded before the failure
                }
                return result;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public final Object then(Task task) throws Exception {
                if (task != null && listener != null) {
                    UnionResult result = (UnionResult) task.getResult();
                    // Expired or empty results skip the package check but still reach
                    // dispatchResult, which reports no fill only for null or empty offers.
                    if (result != null && !result.isExpired() && result.offers != null && result.offers.size() > 0) {

                        String lastPackageName = SharedPrefsAccess.getString(context, "sp.key.last.package.name",
                                "stark_shared_prefs", "");

                        UnionOffer info = result.offers.get(0);
                        if (info != null) {
                            String curPackageName = info.packageName;
                            // A changed first-offer package restarts rotation at 0, and this
                            // happens before dispatchResult reads the loop index to pick its
                            // starting offer.
                            if (!TextUtils.isEmpty(curPackageName)
                                    && !curPackageName.equals(lastPackageName)) {
                                // reset loop index when packageName is not equal
                                saveLoopIndex(0);
                                // The package is written under the same key and file that
                                // SharedPrefsAccess reads above, so the next load resets only if
                                // the first offer changes again.
                                ContentValues values = new ContentValues();
                                values.put("sp.key.last.package.name", curPackageName);
                                context.getContentResolver().update(
                                        Uri.parse("content://" + SharedPrefsProvider.AUTHORITY
                                                + "/put/string/stark_shared_prefs"),
                                        values, null, null);
                            }
                        }
                    }
                    dispatchResult(result);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected final int getLoopIndex() {
        // Reads from the stark_shared_prefs file, giving 0 when nothing has been saved yet.
        return SharedPrefsAccess.getInt(context, "sp.key.last.loop.index",
                "stark_shared_prefs", 0);
    }

    @Override
    protected final void saveLoopIndex(int index) {
        // Writes go through the provider's put/integer path for the same key and file that
        // getLoopIndex reads.
        ContentValues values = new ContentValues();
        values.put("sp.key.last.loop.index", Integer.valueOf(index));
        context.getContentResolver().update(
                Uri.parse("content://" + SharedPrefsProvider.AUTHORITY
                        + "/put/integer/stark_shared_prefs"),
                values, null, null);
    }
}
