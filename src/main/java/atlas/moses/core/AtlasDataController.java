/*
 * Loads feed cards on a private worker thread, keeps the visible card list with native ads spliced
 * in, and hands results back on the main thread. A RefreshTask, posted by scheduleLoad or by the
 * rescheduling in applyLoadResult, reads cached and uploaded responses, converts them and calls
 * applyLoadResult. That method posts to mainHandler to update cardManager, answer pendingCallback
 * or post events, and queue the next refresh. getCards and deliverPending rebuild cards through
 * refreshCards and insertAds, while requestAds runs fetchAdsTask with a 30-second timeoutTask and
 * adLoadListener fills adState. The runnables posted to mainHandler check destroyed, which dispose
 * sets first.
 */
package atlas.moses.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;

import atlas.moses.ads.AdCollection;
import atlas.moses.ads.AdConverter;
import atlas.moses.ads.NativeAdCallback;
import atlas.moses.ads.NativeAdWrapper;
import atlas.moses.chain.ChainManager;
import atlas.moses.command.TriggerCommand;
import atlas.moses.command.CommandFileCache;
import atlas.moses.command.CommandLoader;
import atlas.moses.helper.AdHelper;
import atlas.moses.model.CardData;
import atlas.moses.upload.FeedbackConfigLoader;
import atlas.moses.upload.UploadRequest;
import atlas.moses.upload.UploadTask;
import atlas.moses.upload.data.RequestState;
import atlas.moses.upload.data.Response;
import atlas.moses.upload.data.Summary;

import com.taldario.common.content.ContentResource;
import com.taldario.fw.image2.ImageCache;
import com.taldario.fw.image2.WeakListenerSet;
import com.taldario.fw.collection.CollectionUtils;
import com.taldario.fw.collection.Predicate;
import com.taldario.fw.event.ApusEvent;
import com.taldario.fw.core.Disposable;
import com.taldario.fw.callback.Callback;
import com.taldario.fw.callback.DefaultCallback;
import com.taldario.fw.util.BitUtils;
import com.taldario.fw.util.NumberUtils;
import com.taldario.fw.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.interlaken.common.utils.PackageUtils;
import org.galvalor.stark.nativeads.AdLoader2;
import org.galvalor.stark.nativeads.LoadSession;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdListListener;
import org.galvalor.stark.nativeads.pool.AdPool;

public class AtlasDataController implements Disposable {
    private static int sCount = 0;

    Handler mainHandler = new Handler();
    /**
     * Rebuilt on each getCards or deliverPending call, with insertAds splicing ads into it;
     * callers receive copies, not this list.
     */
    List<ContentResource<?>> cards = new LinkedList<>();
    WeakListenerSet<NativeAd2> adQueue = new WeakListenerSet<>(new NativeAdCallback());
    private FeedbackConfigLoader loader;
    /**
     * Matches resources of type 18 or 19; refreshCards uses it to drop such items while fewer than
     * base.purify.size items have been kept, and passes it to queryCards for the fallback list.
     */
    private final Predicate<ContentResource<?>> adFilter = new Predicate() {
        @Override
        public final boolean test(Object item) {
            return (((ContentResource) item)).type == 18 || (((ContentResource) item)).type == 19;
        }
    };
    final AtlasCore host;
    private final CoreHost hostBridge;
    private final EventBus eventBus;
    private final FlowSession config;
    CardList cardManager;
    public AdCollection adState;
    /**
     * Set just before deliverPending answers a callback; getCards and deliverPending reset it once
     * a fresh list is built.
     */
    public boolean needsRefresh = false;
    /**
     * Answered at most once: deliverPending or the empty-result branch of applyLoadResult calls it
     * and then nulls it.
     */
    public volatile Callback<List<ContentResource<?>>> pendingCallback;
    HandlerThread workerThread;
    Handler workerHandler;
    Context appContext;
    Summary lastResponse;
    NativeAdWrapper adManager;
    boolean adsEnabled;
    /**
     * Offset from event 100000003 that insertAds adds to the first ad slot for non-first-screen
     * inserts; deliverPending resets it to 0.
     */
    int startOffset;
    /**
     * One-shot hook, cleared before it is called.
     */
    ReadyListener readyListener;
    long lastLoadTime;
    boolean destroyed = false;
    /**
     * While true, requestAds returns at once; getCards clears it after its first build, and event
     * 100000006 sets it again.
     */
    private boolean firstRun = true;
    /**
     * Commands loaded lazily under cacheLock and keyed by commandId; applyLoadResult copies their
     * counters into fresh payloads.
     */
    private HashMap<String, TriggerCommand> cardCache;
    /**
     * Runs on workerHandler after requestAds: builds an AdLoader2 for the wrapper's session, fills
     * it from AdPool first, loads only the shortfall, and reports through adLoadListener.
     */
    final Runnable fetchAdsTask = new Runnable() {
        @Override
        public final void run() {
            CommandFileCache commandFileCache = host.propFile;
            adState.isLoading = true;
            adManager.setAdListener(adLoadListener);
            NativeAdWrapper par = adManager;
            // The batch size comes from v3.ad.rule.batch.cnt (default 5) passed through
            // NumberUtils.clampInt with 10.
            int rule_batch_cnt = commandFileCache.getInt("v3.ad.rule.batch.cnt", 5);
            int prefer_count = NumberUtils.clampInt(rule_batch_cnt, 10);
            // prepare AdLoader
            LoadSession session = par.nativeAd.sessionConfig;
            AdLoader2 loader = new AdLoader2(session.context, session.plan);
            loader.loadCallback = session.callback;
            // With no ad sources, the callback gets NETWORK_INVALID_PARAMETER and is then nulled
            // so this loader cannot report again.
            if (loader.sources != null && !loader.sources.isEmpty()) {
                // A loader that is already loading is left alone.
                if (!loader.loading) {
                    loader.targetCount = prefer_count;
                    AdPool pool = AdPool.getInstance();
                    int unitId = loader.unitId;
                    int pooledCount;
                    // Pooled ads for the unit are the primary plus fallback lists; for example 2
                    // ready and 1 backup give 3. A unitId of 0 or less counts as none.
                    if (unitId > 0) {
                        ArrayList<NativeAd2> readyAds = pool.primaryAds.get(unitId);
                        ArrayList<NativeAd2> backupAds = pool.fallbackAds.get(unitId);
                        if (readyAds != null && !readyAds.isEmpty()) {
                            pooledCount = readyAds.size();
                        } else {
                            pooledCount = 0;
                        }
                        if (backupAds != null && !backupAds.isEmpty()) {
                            pooledCount += backupAds.size();
                        }
                    } else {
                        pooledCount = 0;
                    }
                    if (pooledCount > 0) {
                        // Pool ads are taken first; with targetCount 5 and 3 polled, loadAds asks
                        // for the remaining 2, while a full loader delivers at once.
                        List<NativeAd2> _ads = AdPool.getInstance().pollAds(loader.unitId, loader.targetCount);
                        if (_ads != null && _ads.size() > 0) {
                            loader.loadedAds.addAll(_ads);
                            if (loader.isFull()) {
                                loader.deliver();
                            } else {
                                loader.loadAds(loader.targetCount - loader.loadedAds.size());
                            }
                        } else {
                            loader.loadAds(loader.targetCount);
                        }
                    } else {
                        loader.loadAds(loader.targetCount);
                    }
                }
            } else if (loader.loadCallback != null) {
                loader.loadCallback.onAdsFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                loader.loadCallback = null;
            }

            // Kept weakly in the session so dispose can later stop this loader and hand its ads to
            // the pool without holding it alive.
            session.loaders.add(new WeakReference<>(loader));
            host.dataSource.onProgress(17);
            host.dataSource.onProgress(18);
        }
    };
    public volatile boolean loading = false;
    /** How the next load is asked for; the flow sets loadMore for its load-more pages. */
    public final RequestState loadOptions = new RequestState();
    final long adTimeoutMs = 30000;
    boolean timedOut = false;
    private boolean firstLoadPending;
    private final Object cacheLock = new Object();
    boolean adsInserted;
    boolean networkFailed;
    /**
     * Posted adTimeoutMs (30 seconds) after each ad request. Setting timedOut makes late
     * onAdsLoaded and onAdsFailed calls do nothing, and the inner post flushes a pending first
     * load on the main thread.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            host.dataSource.onProgress(19);
            timedOut = true;
            adState.canFetchMore = false;
            adState.isLoading = false;
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (destroyed) {
                        return;
                    }

                    flushFirstLoad();
                }
            });
        }
    };

    AdListListener adLoadListener = new AdListListener() {
        @Override
        public final void onAdsLoaded(List<NativeAd2> list) {
            // Both callbacks drop the queued timeout so it cannot fire after a result.
            workerHandler.removeCallbacks(timeoutTask);
            if (!timedOut) {
                host.dataSource.onProgress(20);
                host.dataSource.onProgress(21);
                // The converted count is reported under progress code 37 only when it is
                // non-empty.
                final List<ContentResource<?>> converted = AdConverter.wrapAds(list);
                if (CollectionUtils.size(converted) > 0) {
                    hostBridge.getDataSource().onProgressRange(37, CollectionUtils.size(converted));
                }

                // canFetchMore stays false after a result, so requestAds starts no new fetch until
                // getCards sets it true again.
                adState.isLoading = false;
                adState.canFetchMore = false;
                adState.timestamp = System.currentTimeMillis();
                lastAdTime = System.currentTimeMillis();
                if (destroyed) {
                    return;
                }

                // The list is captured here but only changed inside the main-thread post, where
                // insertAds also reads it.
                final List<ContentResource<?>> ads = adState.ads;
                if (CollectionUtils.isEmpty(converted)) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (destroyed) {
                            return;
                        }

                        ads.addAll(converted);
                        // Expired ads are pruned right after adding, with the removed count
                        // reported under code 38.
                        int adsRemoved = AdConverter.removeExpiredAds(ads);
                        host.dataSource.onProgressRange(38, adsRemoved);
                        // If a first load was pending, flushFirstLoad has already inserted ads, so
                        // the normal insert at startOffset runs only when it returns false.
                        boolean flushfd = flushFirstLoad();
                        if (adsEnabled && !flushfd && insertAds(startOffset, false)) {
                            dispatchEvent(new ApusEvent(100000002, cards));
                        }
                    }
                });
            }
        }

        @Override
        public final void onAdsFailed(NativeErrorCode errorCode) {
            workerHandler.removeCallbacks(timeoutTask);
            if (!timedOut) {
                adState.isLoading = false;
                adState.canFetchMore = false;
                // A failure still flushes a pending first load, so that list is dispatched without
                // ads.
                networkFailed = true;
                flushFirstLoad();
                if (NativeErrorCode.NETWORK_NO_FILL == errorCode) {
                    host.dataSource.onProgress(22);
                }

                host.dataSource.onProgress(23);
            }
        }
    };

    long lastAdTime;
    long lastUpdateTime;
    long refreshDelay;
    final RefreshTask refreshTask;
    final RefreshTask lazyRefreshTask;

    public AtlasDataController(Context context, FlowSession session, CoreHost coreHost) {
        super();
        // The refresh task (isRefresh true) reads the cached response and uploads; the lazy one
        // reads the cache only when cardManager is empty.
        refreshTask = new RefreshTask(this, true);
        lazyRefreshTask = new RefreshTask(this, false);
        config = session;
        eventBus = session.eventBus;
        host = coreHost.getCore();
        loader = host.flowFactory.getAdapterConfig();
        appContext = context.getApplicationContext();
        hostBridge = coreHost;
        // Registered so onEventMainThread receives the offset and ad enable/disable events;
        // dispose unregisters.
        hostBridge.registerSubscriber(this);
        ChainManager manager = session.loader;
        ImageCache cache = session.cacheManager;
        cardManager = host.flowFactory.createCardList(hostBridge, host, manager);
        cardManager.bindHost(coreHost.getImageLoader(), cache);
        adState = new AdCollection();
        // Dedicated looper for refresh, ad fetch and timeout tasks; dispose quits it.
        workerThread = new HandlerThread("atlas-" + host.name + "-worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final void dispose() {
        // Set first so runnables already queued on mainHandler see it and return.
        destroyed = true;
        AdHelper.cancelCallbacks(mainHandler);
        AdHelper.cancelCallbacks(workerHandler);
        AdHelper.quitThread(workerThread);
        hostBridge.unregisterSubscriber(this);
        if (cardManager != null) {
            cardManager.clear();
        }

        if (adManager != null) {
            adManager.setAdListener(null);
            NativeAdWrapper par = adManager;
            if (par.nativeAd != null) {
                LoadSession s = par.nativeAd.sessionConfig;
                s.callback = null;
                // Each still-reachable loader is marked destroyed, loses its callback and hands
                // its loaded ads to AdPool.putAds before the list is cleared.
                if (s.loaders != null && !s.loaders.isEmpty()) {
                    int i = 0, size = s.loaders.size();
                    while (i < size) {
                        WeakReference<AdLoader2> r = s.loaders.get(i);
                        if (r != null && r.get() != null) {
                            AdLoader2 ll = r.get();
                            ll.destroyed = true;
                            ll.loadCallback = null;
                            if (ll.loadedAds != null && !ll.loadedAds.isEmpty()) {
                                AdPool.getInstance().putAds(ll.unitId, ll.loadedAds);
                                ll.loadedAds.clear();
                            }
                        }

                        i++;
                    }

                    s.loaders.clear();
                }
            }
        }

    }

    /**
     * Returns a fresh copy of the visible cards, with early type 18/19 items dropped and ads
     * inserted for the first screen.
     */
    public final List<ContentResource<?>> getCards() {
        // The first call marks a first load pending, so the first ad result, failure or timeout
        // can insert ads through flushFirstLoad.
        if (firstRun) {
            firstLoadPending = true;
        }

        // Reopens ad fetching, which each ad result or timeout closes.
        adState.canFetchMore = true;
        List<ContentResource<?>> result = new ArrayList<>(8 + cards.size());
        refreshCards(true);
        result.addAll(cards);
        // The requestAds reached inside refreshCards returned early because firstRun was still
        // true; clearing it here and calling again starts the first ad fetch.
        if (firstRun) {
            firstRun = false;
            requestAds();
        }

        needsRefresh = false;
        return result;
    }

    /**
     * Answers pendingCallback with status 0 and the list rebuilt from offset 0 without the type
     * 18/19 trim; returns false when no callback waits.
     */
    public final boolean deliverPending() {
        if (pendingCallback != null) {
            List<ContentResource<?>> result = new ArrayList<>();
            startOffset = 0;
            refreshCards(false);
            result.addAll(cards);
            needsRefresh = false;
            pendingCallback.onResponse(0, null, result);
            pendingCallback = null;
            return true;
        }

        return false;
    }

    /**
     * Takes a finished load from the worker. Bit 1 of flags marks a refresh task, bit 2 forces a
     * refresh event, and RefreshTask sets bit 4 when a valid response had no ad items. The
     * main-thread post installs the lists and picks the next refresh delay.
     */
    public final void applyLoadResult(final List<ContentResource<?>> card, final List<ContentResource<?>> ad, int flags, final boolean networkSuccess) {
        final boolean refresh = BitUtils.hasFlag(flags, 1);
        final boolean force_refresh = BitUtils.hasFlag(flags, 2);
        final boolean whatever = BitUtils.hasFlag(flags, 4);
        // Cleared here so the post can tell whether another load started in the meantime.
        loading = false;
        lastUpdateTime = System.currentTimeMillis();

        // For each new payload that is valid and whose commandId is in the cache, the cached
        // currentCount and lastTriggeredTime replace the fresh ones, so the counters carry across
        // loads.
        if (ad != null && ad.size() > 0) {
            synchronized (cacheLock) {
                if (cardCache == null) {
                    cardCache = CommandLoader.loadCommands(appContext, this.host);
                }

                if (cardCache != null) {
                    for (ContentResource res : ad) {
                        if (res.content instanceof CardData) {
                            TriggerCommand cmd = ((CardData) res.content).payload;
                            if (cmd != null) {
                                TriggerCommand c = cardCache.get(cmd.commandId);
                                if (c != null && cmd.isValid()) {
                                    cmd.currentCount = c.currentCount;
                                    cmd.lastTriggeredTime = c.lastTriggeredTime;
                                    if (System.currentTimeMillis() >= cmd.startTime && cmd.currentCount < cmd.maxCount
                                            && TimeUtils.checkInterval(cmd.lastTriggeredTime, cmd.minInterval)) {
                                        TimeUtils.checkInterval(cmd.startTime, cmd.expireDuration);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (ad != null) {
            for (ContentResource r : ad) {
                if (r.content instanceof CardData) {
                    CardData adCard = (CardData) r.content;
                    // Type 23 cards whose app (imageUrl) is installed get bit 0x10000000 set in width.
                    // The other bits are kept.
                    if (r.type == 23 && PackageUtils.isInstalled(appContext, adCard.imageUrl)) {
                        r.width |= 0x10000000;
                    }
                }
            }
        }

        if (!destroyed) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    boolean ready = true;
                    if (destroyed) {
                        ready = false;
                    } else {
                        // card goes to filterByType; ad replaces cardManager's cards unless it is
                        // empty while networkSuccess is true, so an empty result with that flag
                        // keeps the old cards.
                        cardManager.filterByType(card);
                        boolean emptyAds = CollectionUtils.isEmpty(ad);
                        if (!emptyAds || !networkSuccess) {
                            cardManager.setCards(ad);
                        }

                        // A forced refresh only posts event 100000001 and schedules nothing; if
                        // another load is running, the post stops and the ready listener keeps
                        // waiting.
                        if (force_refresh) {
                            hostBridge.postMessage(new ApusEvent(100000001));
                        } else if (loading) {
                            ready = false;
                        } else {
                            // New cards go to a waiting callback for plain loads or when there is
                            // no eventBus, while refresh loads post 100000008 instead.
                            // lastLoadTime feeds the forceRefresh check in RefreshTask.
                            if (!emptyAds) {
                                if (!refresh || eventBus == null) {
                                    needsRefresh = true;
                                    deliverPending();
                                } else {
                                    eventBus.post(new ApusEvent(100000008));
                                }
                                lastLoadTime = System.currentTimeMillis();
                            } else if (!refresh && pendingCallback != null) {
                                pendingCallback.onResponse(networkSuccess ? 2 : 1, "", null);
                                pendingCallback = null;
                            }

                            cancelPendingTasks();
                            // The next refresh comes in 3,600,000 ms (one hour), or 600,000 ms
                            // (ten minutes) when a refresh returned no cards and bit 4 was clear;
                            // for example flags 1 with an empty ad list gives ten minutes. The
                            // same kind of task is queued again.
                            long defaultRefreshMS = 3600000;
                            if (refresh && emptyAds && !whatever) {
                                defaultRefreshMS = 600000;
                            }

                            Runnable task = refresh ? refreshTask : lazyRefreshTask;
                            workerHandler.postDelayed(task, defaultRefreshMS);
                            refreshDelay = defaultRefreshMS;
                        }
                    }

                    if (ready) {
                        if (readyListener != null) {
                            // Cleared before the call so the listener fires once.
                            ReadyListener listener = readyListener;
                            readyListener = null;
                            listener.onCardsReady();
                        }
                    }
                }
            });
        }

    }

    /**
     * Rebuilds cards from cardManager's visible list, dropping null and expired items. With
     * removeDup, type 18/19 items are dropped until trim_count items are kept: with trim 5, one
     * seen after 3 kept items is dropped and one seen after 5 is kept.
     */
    private void refreshCards(boolean removeDup) {
        cards.clear();
        adsInserted = false;
        long ts = System.currentTimeMillis();
        List<ContentResource<?>> res = cardManager.getVisibleCards();
        int valid_count = 0;
        CommandFileCache propFile = host.propFile;
        int trim_count = NumberUtils.clampInt(propFile.getInt("base.purify.size", 5), 10);
        for (ContentResource r : res) {
            if (r != null && !AdHelper.isExpired(r, ts)) {
                if (!removeDup || !adFilter.test(r) || valid_count >= trim_count) {
                    cards.add(r);
                    ++valid_count;
                }
            }
        }

        // Ads go into the first screen when any are held; otherwise a fetch is requested.
        if (hasAds()) {
            insertAds(startOffset, true);
        } else {
            requestAds();
        }

        // If too few cards survive but cardManager holds at least v3.min.cards.forced (default 1,
        // clamped with 5), the list is replaced by queryCards, which drops any ads already
        // inserted.
        int min_card_count = NumberUtils.clampInt(propFile.getInt("v3.min.cards.forced", 1), 5);
        if (cards.size() < min_card_count && cardManager.getCount() >= min_card_count) {
            cards.clear();
            cards.addAll(cardManager.queryCards(min_card_count, removeDup ? adFilter : null));
        }
    }

    /**
     * Splices held ads into cards once per rebuild: the first at fst_ad_position, then one after
     * every fixed_ad_interval cards. Returns true whenever the guard passes, even if no ad was
     * left to insert.
     */
    final boolean insertAds(int offset, boolean at_first) {
        CommandFileCache propFile = this.host.propFile;
        if (offset < 0) {
            offset = 0;
        }

        // First-screen inserts use v3.ad.rule.fst.scr (default 1) with no offset; later ones use
        // v3.ad.rule.fst (default 3) plus offset.
        int fst_ad_position = at_first ? NumberUtils.clampInt(propFile.getInt("v3.ad.rule.fst.scr", 1), 10) : NumberUtils.clampInt(propFile.getInt("v3.ad.rule.fst", 3), 10) + offset;
        int fixed_ad_interval = NumberUtils.clampInt(propFile.getInt("v3.ad.rule.interval", 4), 10);
        int adsRemoved = AdConverter.removeExpiredAds(adState.ads);
        this.host.dataSource.onProgressRange(38, adsRemoved);
        // Called for its side effect: if pruning left no ads, it triggers requestAds.
        hasAds();
        if (!adsInserted
                && !CollectionUtils.isEmpty(cards)
                && cards.size() >= fst_ad_position
                && (fixed_ad_interval > 0 || fst_ad_position >= 0)) {
            int size = cards.size();
            int first_position = fst_ad_position >= 0 ? fst_ad_position : 0;
            int since_latest_ad_position = 0;
            int inserted_count = 0;

            // Trace with first slot 1, interval 4, six cards and enough ads: ads land at index 1,
            // then at index 6 after four cards, and the loop ends at the new size 8. It stops as
            // soon as the ads run out.
            for (int position = 0; position < size && hasAds(); ++position) {
                boolean at_fixed_position = position == first_position;
                // The interval counter only advances after an ad has been inserted, and never on
                // the fixed slot.
                boolean at_interval = !at_fixed_position && inserted_count > 0 && ++since_latest_ad_position >= fixed_ad_interval;

                if (at_fixed_position || at_interval) {
                    ContentResource<?> ad = adState.ads.size() > 0 ? adState.ads.remove(0) : null;
                    // Asks for more as stock runs low, although requestAds itself does nothing
                    // while any ad remains.
                    if (adState.getAdCount() < 2) {
                        requestAds();
                    }

                    cards.add(position, ad);
                    // skip over the ad that was just inserted
                    ++position;
                    // size follows the growing list so later positions are still checked.
                    size = cards.size();
                    ++inserted_count;
                    since_latest_ad_position = 0;
                }
            }

            if (inserted_count > 0) {
                // adsInserted blocks a second insert until refreshCards resets it.
                adsInserted = true;
                host.dataSource.onProgressRange(50, inserted_count);
            }

            return true;
        }

        return false;
    }

    /**
     * Besides reporting stock, it starts a fetch whenever no ads are held, subject to the guards
     * in requestAds.
     */
    private boolean hasAds() {
        int count = adState.getAdCount();
        if (count > 0) {
            return true;
        }

        requestAds();
        return false;
    }

    /**
     * Reads the response through FeedbackConfigLoader.load; RefreshTask calls it before and after
     * the upload.
     */
    final Response loadAdData() {
        Response resp = loader.load(host);
        return resp;
    }

    /**
     * Does nothing while a load runs; otherwise cancels queued refreshes and posts refreshTask
     * when sync is true, or the lazy task when it is false.
     */
    public final void scheduleLoad(boolean sync) {
        if (!loading) {
            loading = true;
            cancelPendingTasks();
            workerHandler.post(sync ? refreshTask : lazyRefreshTask);
        }
    }

    /**
     * Runs once per pending first load: inserts ads when enabled, as a first-screen insert when
     * loadState is 0 or less. It returns true even if nothing was inserted, which tells
     * onAdsLoaded to skip its own insert.
     */
    final boolean flushFirstLoad() {
        if (firstLoadPending) {
            firstLoadPending = false;
            if (adsEnabled) {
                int pos = startOffset;
                if (insertAds(pos, config.loadState.getValue().intValue() <= 0)) {
                    dispatchEvent(new ApusEvent(100000002, cards));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts an ad fetch only outside the first run, with no fetch running, fetching open and no
     * ads held.
     */
    private void requestAds() {
        if (firstRun) {
            return;
        }
        if (adState.isLoading || !adState.canFetchMore) {
            return;
        }

        int AdCount = adState.getAdCount();
        if (AdCount > 0) {
            return;
        }
        // start Ads Loading
        adState.isLoading = true;
        // timedOut is cleared so the new fetch's results are accepted.
        timedOut = false;
        Handler handler = workerHandler;
        Runnable loadAdTask = fetchAdsTask;
        if (handler != null) {
            // Removing before posting keeps at most one fetch queued; the timeout is reposted the
            // same way, so it counts 30 seconds from the latest request.
            handler.removeCallbacks(loadAdTask);
            handler.post(loadAdTask);
        }
        // with time out...
        handler = workerHandler;
        loadAdTask = timeoutTask;
        handler.removeCallbacks(loadAdTask);
        handler.postDelayed(loadAdTask, adTimeoutMs);
    }

    /**
     * Drops the queued loads and clears loading, so the next scheduleLoad starts a new one.
     */
    public final void cancelLoad() {
        cancelPendingTasks();
        loading = false;
    }

    /**
     * Drops only queued tasks; a RefreshTask already running finishes and still calls
     * applyLoadResult.
     */
    private void cancelPendingTasks() {
        Handler handler = workerHandler;
        handler.removeCallbacks(lazyRefreshTask);
        handler.removeCallbacks(refreshTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(ApusEvent event) {
        // 100000003 carries the ad offset as an Integer; 100000005 enables ads; 100000006 disables
        // them and sets firstRun, so fetches stop until the next getCards.
        switch (event.eventId) {
            case 100000003: {
                startOffset = (Integer) event.item;
                return;
            }
            case 100000005: {
                adsEnabled = true;
                return;
            }
            case 100000006: {
                adsEnabled = false;
                firstRun = true;
                return;
            }
        }
    }

    private void dispatchEvent(ApusEvent event) {
        hostBridge.postMessage(event);
    }

    /**
     * Card updates and removals go over the session eventBus as events 100000010 and 100000009,
     * not through hostBridge like dispatchEvent.
     */
    public final void sendCardUpdate(ContentResource<?> res) {
        ApusEvent event = new ApusEvent(100000010, res);
        eventBus.post(event);
    }

    public final void removeCard(ContentResource<?> res) {
        eventBus.post(new ApusEvent(100000009, res));
    }

    /**
     * Called on the main thread after applyLoadResult installs cards, unless another load is
     * running at that point.
     */
    public interface ReadyListener {
        void onCardsReady();
    }

    /**
     * Holds the controller weakly, so a queued task does not keep it reachable; it returns when
     * the controller is gone or destroyed, and otherwise always ends with applyLoadResult.
     */
    static final class RefreshTask implements Runnable {
        boolean isRefresh;
        private final WeakReference<AtlasDataController> controllerRef;

        public RefreshTask(AtlasDataController controller, boolean isRefresh) {
            controllerRef = new WeakReference<>(controller);
            this.isRefresh = isRefresh;
        }

        @Override
        public final void run() {
            final AtlasDataController controller = controllerRef.get();
            if (controller == null || controller.destroyed) {
                return;
            }

            controller.loading = true;

            boolean useUpload = false;
            List<ContentResource<?>> cardList = null;
            List<ContentResource<?>> adList = null;
            Response resp = null;
            boolean successCache = false;

            try {
                RequestState state = new RequestState();
                // loadMore comes from loadOptions; forceRefresh is set when the clock went back
                // or, if clampSeconds returns 3600, when more than 3,600,000 ms passed since
                // lastLoadTime.
                state.loadMore = controller.loadOptions.loadMore;
                int responseCode = 0;
                final long time = System.currentTimeMillis();
                CommandFileCache propFile = controller.host.propFile;
                if (time < controller.lastLoadTime || time - controller.lastLoadTime > NumberUtils.clampSeconds(propFile.getInt("v3.req.reset.interval", 3600)) * 1000L) {
                    state.forceRefresh = true;
                }

                // A refresh reads the cached response first, and a valid one is remembered and
                // sets responseCode 1. A lazy run reads only when cardManager is empty, so resp
                // may stay null.
                if (isRefresh) {
                    resp = controller.loadAdData();
                    useUpload = UploadRequest.isValid(resp);
                    if (useUpload) {
                        controller.lastResponse = resp.summary;
                        responseCode = 1;
                    }
                } else {
                    if (controller.cardManager.getCount() <= 0) {
                        resp = controller.loadAdData();
                    }
                }

                // a cached response with ad items is used right away, otherwise wait for the upload
                boolean waitForUpload;
                // responseCode is nonzero only after a valid refresh read, so resp is non-null
                // here.
                if (responseCode != 0 && resp.status == 0 && resp.adItems.size() > 0) {
                    waitForUpload = false;
                } else {
                    waitForUpload = true;
                }

                final AtlasCore cor = controller.host;
                cor.dataSource.onProgress(16);

                FeedbackConfigLoader loader = controller.loader;
                Summary last_summary = controller.lastResponse == null || !controller.lastResponse.valid
                        ? null : controller.lastResponse;

                DefaultCallback temp_success = null;
                // When the cache already holds ads, they are applied by this run, and this
                // callback later applies the upload's response with flag 2 (force refresh), but
                // only if it has ads.
                if (!waitForUpload) {
                    temp_success = new DefaultCallback() {
                        @Override
                        public final void onStart() {
                        }

                        @Override
                        public final void onResponse(int status, String errMessage, Object response) {
                            Response resp = (Response) response;
                            if (status == 0 && !controller.destroyed && resp != null) {
                                List<ContentResource<?>> newCards = new LinkedList<>();
                                List<ContentResource<?>> newAds = new LinkedList<>();
                                CardConverter.convertCards(cor, resp.typedItems, newCards);
                                CardConverter.convertCards(cor, resp.adItems, newAds);

                                controller.lastResponse = resp.summary;
                                if (newAds.size() > 0) {
                                    controller.applyLoadResult(newCards, newAds, 2, resp.status != 0);
                                }
                            }
                        }
                    };
                }

                UploadRequest request = new UploadRequest(loader.url, loader.params, last_summary, state, temp_success, cor);

                UploadTask uploadTask = new UploadTask(cor, loader.properties.getProperty("1"), request);
                // The upload runs on UploadTask.executor; this thread blocks on future.get() only
                // when waiting, and reloads the cache if the result is positive.
                Future future = UploadTask.executor.submit(uploadTask);

                if (waitForUpload && ((Integer) future.get()).intValue() > 0) {
                    resp = controller.loadAdData();
                }

                // successCache is true when no valid response exists; otherwise it is true when
                // the status is nonzero.
                useUpload = UploadRequest.isValid(resp);
                if (!useUpload) {
                    successCache = true;
                } else {
                    controller.lastResponse = resp.summary;
                    successCache = resp.status != 0;
                    cardList = new LinkedList<>();
                    CardConverter.convertCards(cor, resp.typedItems, cardList);
                    adList = new LinkedList<>();
                    CardConverter.convertCards(cor, resp.adItems, adList);
                }

            } catch (Exception e) {
                // Any failure, including one from the blocking get, drops both lists and sets
                // successCache to true.
                useUpload = false;
                cardList = null;
                adList = null;
                successCache = true;
            }

            // Flags are 1 for a refresh, plus 4 when a valid response had no ad items; for example
            // a refresh with a valid empty response passes 5, which keeps the next refresh at one
            // hour.
            int boolValue1 = 0;
            if (isRefresh) {
                boolValue1 = 1;
            }

            if (CollectionUtils.isEmpty(adList) && useUpload) {
                boolValue1 |= 4;
            }

            controller.applyLoadResult(cardList, adList, boolValue1, successCache);
        }
    }
}
