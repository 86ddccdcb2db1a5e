/*
 * Holds one loaded ad for a unit, together with the time it was cached and how long it stays
 * valid. The ad is either a native ad shown through NativeAdActivity or an interstitial adapter
 * shown directly. CombinationLoader creates and caches these entries, and show forwards an
 * interstitial's shown, clicked and closed events to listener.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;

import org.galvalor.stark.interstitial.InterstitialAdapter;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.nativeads.NativeAd2;

public final class CachedAd {
    public int type;
    public InterstitialAdapter interstitialAd;
    public NativeAd2 nativeAd;
    int unitId;
    private long cacheDurationMs;
    private long cachedAtMs;
    private Context context;
    public int adType;
    public String placementId;
    private boolean keepAlive;
    public CachedAdListener listener;

    public CachedAd(Context context, int unitId, long cacheDuration, int type, String placementId, boolean keepAlive) {
        // This constructor marks a native entry (type 1) and keeps its type argument in adType.
        // The other constructor marks an interstitial entry (type 2).
        this.type = 1;
        this.unitId = unitId;
        this.cacheDurationMs = cacheDuration;
        this.cachedAtMs = System.currentTimeMillis();
        this.context = context;

        this.adType = type;
        this.placementId = placementId;
        this.keepAlive = keepAlive;
    }

    public CachedAd(Context context, int unitId, long cacheDuration, boolean keepAlive) {
        this.type = 2;
        this.unitId = unitId;
        this.cacheDurationMs = cacheDuration;
        this.cachedAtMs = System.currentTimeMillis();
        this.context = context;

        this.keepAlive = keepAlive;
    }

    public final boolean isExpired() {
        long now = System.currentTimeMillis();
        // An entry is expired when it is older than cacheDurationMs or when the clock reads
        // earlier than the cache time. For example, an entry cached at 1000 with a one-hour
        // duration expires after 3601000, and also reads as expired at 500.
        if (now - cachedAtMs > cacheDurationMs || now < cachedAtMs) {
            return true;
        } else {
            return false;
        }
    }

    public final void show() {
        if (type == 1) {
            if (nativeAd != null) {
                Intent intent = new Intent(context, NativeAdActivity.class);
                // FLAG_ACTIVITY_NEW_TASK allows the activity to start from a non-Activity Context,
                // and the unitId extra passes the unit on to the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unitId", unitId);
                context.startActivity(intent);
            }
        } else {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
                // The forwarding listener is set again on each show, replacing any earlier one,
                // and only when the adapter reports that it is ready.
                interstitialAd.listener = new InterstitialAdapter.AdapterListener() {

                    @Override
                    public void onShown() {
                        if (listener != null) {
                            listener.onShown();
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onClicked();
                        }

                        // A clicked ad is removed from the cache, so InterstitialCache no longer
                        // returns it for this unit.
                        InterstitialCache.getInstance().remove(unitId, CachedAd.this);
                    }

                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                };
            }
        }
    }

    public interface CachedAdListener {
        void onShown();
        void onClicked();
        void onClosed();
    }
}
