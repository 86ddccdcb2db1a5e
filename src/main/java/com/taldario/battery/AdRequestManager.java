/*
 * Keeps a queue of loaded but unshown ad cards and a list of cards already shown, and decides when
 * to ask the shared AdLoader for another ad. tryRequest and pollAd check ChargingMonitor's state,
 * a daily cap and a minimum interval, and drop expired cards. They start a load only once the
 * queue is empty and no request is in flight. The loader answers through onAdLoaded or onAdFailed,
 * which clear the in-flight flag; onAdLoaded de-duplicates the new ad by a hash of its headline
 * and image URL and may show it at once. Showing a card means moving it to the end of shownAds and
 * posting message 257 to the monitor's handler. Both lists and the loader field are guarded by
 * this object's monitor, which EventHandler also takes when it tears the loader down.
 */
package com.taldario.battery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.taldario.prefs.LockGlobalPrefs;
import com.taldario.prefs2.PrefUtils;
import com.taldario.stats.EventReporter;
import com.taldario.battery.ads.AdLoader;
import com.taldario.battery.ads.LockerSupport;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.BatteryAlertItem;
import com.taldario.battery.openapi.OpenApiGate;
import com.valtaza.AdLoader2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.interlaken.common.utils.HashUtils;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;

/**
 * Manages how to request new ads.
 */
public final class AdRequestManager implements AdLoader.LoadCallback, AdLoader.ShowCallback {
    private ChargingMonitor owner;
    /**
     * Created lazily by pollAd and set to null by EventHandler's message 258, both under this
     * object's lock; it is package-visible so that handler can reach it.
     */
    AdLoader loader;
    private Context context;
    /**
     * Wall-clock start of the current load, used by reportSession; 0 means no session is open.
     */
    private long sessionStartTime = 0L;
    /**
     * Type passed to the last load; onAdLoaded shows the new ad immediately only when it is 1, 2
     * or 3.
     */
    private int pendingType = 0;
    /**
     * True from the moment pollAd starts a load until onAdLoaded or onAdFailed runs; while it is
     * set, pollAd starts no second load.
     */
    private boolean requesting = false;
    /**
     * Loaded cards waiting to be shown, oldest first; pollAd takes from index 0.
     */
    private final List<AdCardItem> pendingAds = new ArrayList<AdCardItem>();
    /**
     * Cards already handed out for display, least recent first, because moveToEnd appends the
     * latest one.
     */
    private final List<AdCardItem> shownAds = new ArrayList<AdCardItem>();

    public AdRequestManager(Context context, ChargingMonitor monitor) {
        this.owner = monitor;
        this.context = context;
    }

    /**
     * Good to know if we've got it or not.
     *
     * @param item the ad item to enqueue.
     * @return new ad is enqueued and should kick the process if all ready.
     */
    private synchronized boolean enqueue(AdCardItem item) {
        NativeAd2 newItemAd;
        final String adKey;
        Pair<Boolean, AdCardItem> query;
        // An item without an ad is ignored and never kicks a show.
        if ((newItemAd = item.nativeAd) == null) {
            return false;
        }

        adKey = buildKey(newItemAd);
        // Without a key the ad can't be compared with others, so it is always queued as new.
        if (adKey == null) {
            pendingAds.add(item);
            EventReporter.reportEvent(context, 2227);
            return true;
        }
        // A waiting card with the same key is replaced by the newer item, but nothing new is
        // available to show, so this returns false.
        query = findAd(pendingAds, adKey);
        if (query.first) {
            pendingAds.remove(query.second);
            pendingAds.add(item);
            return false;
        }
        // An ad matching a shown card is dropped; if it is the very object the loader has cached,
        // the cache flag is set to false so pollAd won't offer it again.
        query = findAd(shownAds, adKey);
        if (query.first) {
            if (loader != null) {
                AdLoader loader = this.loader;
                NativeAd2 loadingAd = loader.cachedAd != null ? loader.cachedAd.first : null;
                if (newItemAd == loadingAd) {
                    loader.cachedAd = new android.util.Pair<NativeAd2, Boolean>(loadingAd, false);
                }
            }
            return false;
        }
        // Only an unseen key reaches here and returns true.
        pendingAds.add(item);
        EventReporter.reportEvent(context, 2227);
        return true;
    }

    /**
     * The key is the hash of "headline#imageUrl" with missing parts as empty strings, e.g.
     * headline "A" and no image hash "A#". It is null when there is no ad data or both parts are
     * empty.
     */
    private static String buildKey(NativeAd2 nativeAd) {
        String title;
        String imgUrl;
        NativeAdData adData;
        if (nativeAd == null) {
            return null;
        }
        if ((adData = nativeAd.getNativeAdData()) == null) {
            return null;
        }
        title = TextUtils.isEmpty(adData.headline) ? "" : adData.headline;
        imgUrl = TextUtils.isEmpty(adData.mainImage.url) ? "" : adData.mainImage.url;
        if (!(imgUrl.equals("") && title.equals(""))) {
            return HashUtils.hash(title + "#" + imgUrl);
        }
        return null;
    }

    /**
     * Adds every non-null ad object from source to dest; the set then decides duplicates by
     * NativeAd2's equals and hashCode.
     */
    private final void collectAds(List<AdCardItem> source, HashSet<NativeAd2> dest) {
        synchronized (this) {
            NativeAd2 nativeAd;
            for (int i = 0, size = source.size(); i < size; i++) {

                AdCardItem item = source.get(i);
                if (item != null && (nativeAd = item.nativeAd) != null) {

                    dest.add(nativeAd);
                }
            }
        }
    }

    /**
     * Linear scan that rebuilds each item's key and returns the first match as (true, item), or
     * (false, null); an empty key never matches.
     */
    private final Pair<Boolean, AdCardItem> findAd(List<AdCardItem> list, String adKey) {
        AdCardItem item;
        String itemKey;
        if (TextUtils.isEmpty(adKey)) {
            return new Pair<Boolean, AdCardItem>(false, null);
        }
        synchronized (this) {
            for (int i = 0, size = list.size(); i < size; i++) {
                item = list.get(i);
                if (item != null) {
                    itemKey = buildKey(item.nativeAd);
                    if (itemKey != null && !TextUtils.isEmpty(adKey) && itemKey.equals(adKey)) {
                        return new Pair<Boolean, AdCardItem>(true, item);
                    }
                }
            }
        }
        return new Pair<Boolean, AdCardItem>(false, null);
    }

    /**
     * @param adType the type of current request
     */
    final AdCardItem pollAd(int adType) {
        AdCardItem first = null;
        AdLoader loader;
        boolean queueEmpty = false;
        synchronized (this) {
            // Discards null and expired cards from the head, reporting each one, until a live card
            // is found or the queue runs out.
            while (!pendingAds.isEmpty()) {
                first = pendingAds.remove(0);
                if (first != null && !first.isExpired()) {
                    break;
                }
                EventReporter.reportEvent(context, 2228);
                first = null;
            }
            // A load is started only when the queue is empty after taking first; with cards still
            // waiting, first is returned and nothing is fetched.
            queueEmpty = pendingAds.isEmpty();
        }
        if (queueEmpty) {
            // When a card is being returned anyway, the type is downgraded to 0 so the next loaded
            // ad is queued rather than shown right away.
            if (first != null && isRequestType(adType)) {
                adType = 0;
            }
            // When throttled or already loading, this hands back whatever was found, possibly
            // null.
            if (!canShowAds() || isRequesting()) {
                return first;
            }
            // Passing null relies on the controller having been created earlier; its application
            // context seeds a new loader when none exists or the last one was torn down.
            ChargingController controller = ChargingController.getInstance(null);
            loader = this.loader;
            if (loader == null) {
                loader = new AdLoader(controller.appContext);
                synchronized (this) {
                    this.loader = loader;
                }
            }
            setRequesting(true);
            // Holds ads already queued, shown or about to be returned; a cached ad found in this
            // set is not reused.
            HashSet<NativeAd2> dupSet = new HashSet<NativeAd2>();
            collectAds(pendingAds, dupSet);
            collectAds(shownAds, dupSet);
            if (first != null) {
                dupSet.add(first.nativeAd);
            }
            pendingType = adType;
            EventReporter.reportEvent(loader.context, 3325);
            // The callback is set before either path so that a cached ad or a fresh load reports
            // back here.
            loader.loadCallback = this;
            request:
            {
                // Reuse the loader's cached ad while it is still valid and not a duplicate
                if (loader.cachedAd != null && loader.cachedAd.second) {
                    long now = System.currentTimeMillis();
                    // The cache is valid only inside [cachedLoadTime, cachedLoadTime + cachedTtl].
                    // For example, loaded at 1000 with ttl 500: now 1400 reuses it, while 1600, or
                    // a clock set back to 900, counts as expired.
                    boolean expired = now < loader.cachedLoadTime || now - loader.cachedLoadTime > loader.cachedTtl;
                    if (!expired && !dupSet.contains(loader.cachedAd.first)) {
                        // Delivering the cached ad calls onAdLoaded synchronously, which clears
                        // requesting and may re-enter pollAd(0).
                        onAdLoaded(loader.cachedAd.first, loader.cachedLoadTime, loader.cachedTtl);
                        break request;
                    }
                }
                // Any pending loader task is cleared before reposting, so only one pendingTask
                // stays queued.
                if (loader.handler != null) {
                    loader.handler.removeCallbacksAndMessages(null);
                }
                // A new native load is created only if none is running; a load in progress is left
                // to finish.
                if (!loader.loading) {
                    EventReporter.reportEvent(loader.context, 3319);
                    loader.nativeLoader = new AdLoader2(loader.context.getApplicationContext(), 131073);
                    loader.nativeLoader.setAdListener(loader.nativeListener);
                    loader.nativeLoader.load();
                    loader.loading = true;
                }
                loader.handler.postDelayed(loader.pendingTask, AdLoader.loadDelay);
            }
            loader.attach(this);
            // This also runs after a cache hit, so a new session stays open even though onAdLoaded
            // already closed one.
            sessionStartTime = System.currentTimeMillis();
        }
        return first;
    }

    private synchronized boolean isRequesting() {
        return this.requesting;
    }

    private synchronized void setRequesting(boolean value) {
        this.requesting = value;
    }

    private synchronized boolean hasShownAds() {
        return !shownAds.isEmpty();
    }

    /**
     * True when nothing has been shown yet or any shown card has expired, meaning a replacement is
     * due.
     */
    private synchronized boolean hasReadyAd() {
        AdCardItem ad;
        if (shownAds.isEmpty()) {
            return true;
        }

        Iterator<AdCardItem> it = shownAds.iterator();
        while (it.hasNext()) {
            ad = it.next();
            if (ad.isExpired()) {
                return true;
            }
        }
        return false;
    }

    final synchronized void removeShown(AdCardItem ad) {
        this.shownAds.remove(ad);
    }

    /**
     * Removing then appending keeps each card once and marks it as the latest shown.
     */
    final synchronized void moveToEnd(AdCardItem ad) {
        shownAds.remove(ad);
        shownAds.add(ad);
    }

    /**
     * Marks the ad as the latest shown one and posts it to the handler for display.
     */
    private void showAd(AdCardItem item) {
        if (item == null) {
            return;
        }
        // With no handler, the card is neither marked shown nor posted.
        Handler handler = owner.handler;
        if (handler != null) {
            moveToEnd(item);
            Message msg = handler.obtainMessage(257, item);
            // Only the newest pending 257 is kept, and it is delivered on the handler's looper as
            // soon as possible.
            handler.removeMessages(msg.what);
            handler.sendMessageDelayed(msg, 0L);
        }
    }

    /**
     * Ads are blocked while OpenApiGate reports available or LockerSupport says unsupported.
     * Otherwise the limits come from LockGlobalPrefs and the counters from the "ch_batt"
     * preferences.
     */
    private boolean canShowAds() {
        if (OpenApiGate.isAvailable(context)) {
            return false;
        }

        Context appContext = ChargingController.getInstance(null).appContext;
        if (!LockerSupport.isSupported(appContext)) {
            return false;
        }
        LockGlobalPrefs configReader = LockGlobalPrefs.getInstance(appContext);
        long currTime = System.currentTimeMillis();
        // Negative config values fall back: an interval of -5 becomes 1 minute, and a negative
        // daily cap becomes unlimited.
        int minIntervalMinutes = configReader.getInt("battery.locker.min.interval.request.ads", 1);
        if (minIntervalMinutes < 0)
            minIntervalMinutes = 1;
        int maxOneDayCount = configReader.getInt("battery.locker.max.show.ads.count.oneday", Integer.MAX_VALUE);
        if (maxOneDayCount < 0)
            maxOneDayCount = Integer.MAX_VALUE;
        long previousTime = PrefUtils.getLong("ch_batt", context, "sp_key_battery_locker_ads_previous_time");
        long count_modify_time = PrefUtils.getLong("ch_batt", context, "sp_key_battery_locker_ads_modify_count_time");
        int count = PrefUtils.getInt("ch_batt", context, "sp_key_battery_locker_ads_show_count");

        // The daily window restarts when 24 hours have passed since count_modify_time, or when the
        // clock has moved back before it; the stored count is then reset to 0 with the current
        // time.
        if (currTime >= count_modify_time && currTime - count_modify_time < TimeUnit.DAYS.toMillis(1)) {//24h内
            //do nothing
        } else {
            count = 0;
            PrefUtils.putInt("ch_batt", context, "sp_key_battery_locker_ads_show_count", count);
            PrefUtils.putLong("ch_batt", context, "sp_key_battery_locker_ads_modify_count_time", currTime);
        }

        if (count >= maxOneDayCount)
            return false;

        // Refuses a request too soon after previousTime: with a 1-minute interval, 30 seconds
        // later is refused and 61 seconds later passes. A previousTime in the future does not
        // block.
        if (currTime >= previousTime && currTime - previousTime <= TimeUnit.MINUTES.toMillis(minIntervalMinutes)) {
            return false;
        }
        return true;
    }

    /**
     * @param requestType The reason caused another requesting
     */
    final void tryRequest(int requestType) {
        // Each gate must pass in order: the monitor is active, the hide-ad count is above 5, there
        // is a reason to display, and then the throttle allows it.
        if (owner.isActive()) {
            BatteryAlertItem chargingState = owner.chargingState;
            // Called only for its side effect of creating the settings singleton.
            LockerSettings.getInstance(context);
            if (LockerSettings.isHideAdThresholdReached(context)) {
                // A show is wanted when the charging state asks for it, when nothing has been
                // shown, or when a shown card has expired.
                if (chargingState.shouldShow() || !hasShownAds() || hasReadyAd()) {
                    if (canShowAds()) {
                        AdCardItem ad = pollAd(requestType);
                        if (null != ad) {
                            showAd(ad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the elapsed seconds of an open load session plus a count event, then always closes
     * the session; e.g. 2500 ms reports 2, and a start time of 0 reports nothing.
     */
    private void reportSession() {
        if (sessionStartTime > 0L) {
            long duration = (System.currentTimeMillis() - sessionStartTime);//ms
            if (duration > 0L) {
                duration = duration / 1000L;//s
                EventReporter.reportEventValue(context, 2222, (int) duration);
                EventReporter.reportEvent(context, 2225);
            }
        }
        sessionStartTime = 0L;
    }

    /**
     * Types 1 to 3 allow an immediate show after loading; 0 and 4 only queue the ad.
     */
    private static boolean isRequestType(int adType) {
        switch (adType) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears the in-flight flag before enqueueing so the follow-up pollAd(0) can start another
     * load. Only a newly queued ad, with pendingType 1 to 3 and an active monitor, is shown
     * straight away.
     */
    @Override
    public final void onAdLoaded(NativeAd2 ad, long loadTime, long adTtl) {
        reportSession();
        setRequesting(false);
        boolean shouldKick = false;
        if (ad != null) {
            AdCardItem item = new AdCardItem();
            item.bind(ad, loadTime, adTtl);
            shouldKick = enqueue(item);
            if (shouldKick && isRequestType(pendingType)) {
                if (owner.isActive()) {
                    item = pollAd(0);
                    if (item != null) {
                        showAd(item);
                    }
                }
            }
        }
    }

    /**
     * Closes the request so the next tryRequest can try again.
     */
    @Override
    public final void onAdFailed() {
        setRequesting(false);
        reportSession();
    }

    /**
     * Undeterministic. The index depends on the items.
     */
    private static int indexOf(List<AdCardItem> list, NativeAd2 adToFind) {
        // Works on a copy so the scan is not affected by edits to the list; matching is by object
        // identity.
        List<AdCardItem> shadow = new ArrayList<AdCardItem>(list);
        for (int i = 0, size = shadow.size(); i < size; i++) {
            AdCardItem item = shadow.get(i);
            if (item != null && item.nativeAd != null && item.nativeAd == adToFind) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onAdShown(NativeAd2 ad) {
        // Reported only when the ad is the second card in shownAds.
        if (indexOf(shownAds, ad) == 1) {
            EventReporter.reportEvent(context, 2229);
        }
    }

    @Override
    public final void onAdClosed(NativeAd2 ad) {
        if (indexOf(shownAds, ad) == 1) {
            EventReporter.reportEvent(context, 2230);
        }
    }
}
