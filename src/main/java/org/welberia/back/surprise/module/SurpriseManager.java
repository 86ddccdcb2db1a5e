package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.CombinationLoader;
import org.galvalor.stark.interstitial.comb.CombinationStrategy;
import org.galvalor.stark.interstitial.comb.listener.InterstitialListener;
import org.galvalor.stark.interstitial.comb.listener.ListenerRegistry;

/**
 * 广告组合模块对外接口
 */
public class SurpriseManager {

    private static SurpriseManager instance;
    public Context appContext;

    public AdSession session;

    public static SurpriseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SurpriseManager.class) {
                instance = new SurpriseManager(context);
            }
        }
        return instance;
    }

    private SurpriseManager(Context context) {
        // Only the application context is kept here, so the singleton does not hold an Activity.
        appContext = context.getApplicationContext();
        session = new AdSession(appContext);
        // Session results reach the outer listener as onLoaded on a load or onLoadFailed on a
        // failure. They are dropped while no listener is set.
        session.listener = new CombinationLoader.CombinationLoaderListener() {

            @Override
            public void onLoaded(CachedAd ad) {
                if (surpriseListener != null) {
                    surpriseListener.onLoaded();
                }
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    show();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                showWhenLoaded = false;
                if (surpriseListener != null) {
                    surpriseListener.onLoadFailed();
                }
            }

        };

    }

    /**
     * The back-surprise ad's events, each counted by the main screen under its
     * FUNC_BACK_SURPRISE_* code (given with each method).
     */
    public interface SurpriseListener {
        /** The ad was clicked (CLICK). */
        void onClicked();

        /** The ad was closed (CLOSE). */
        void onClosed();

        /** The ad was shown (IMPRESSION). */
        void onShown();

        /** A load started (LOAD). */
        void onLoadStart();

        /** An ad was loaded (LOADED). */
        void onLoaded();

        /** No ad could be loaded (LOAD_FAIL). */
        void onLoadFailed();
    }

    /**
     * May be null; every forward checks it first.
     */
    public SurpriseListener surpriseListener;

    /** Set by loadSurpriseThenShow while its ad is still loading. */
    boolean showWhenLoaded;

    /** The unit and strategy of the back-surprise ad when back_surprise.prop gives none. */
    static final int UNIT_ID = 24;
    static final String DEFAULT_STRATEGY = "an1:back_surprise_inter_fb,an0:back_surprise_fb,al0:back_surprise_al";

    /**
     * Loads the ad ahead (the main screen calls it on create) when back_surprise.prop enables it
     * and its limits allow it; a kept ad that has not expired is not loaded again.
     */
    public final void loadSurpriseAd() {
        BackSurpriseConfig config = BackSurpriseConfig.getInstance(appContext);
        if (!config.isEnabled() || !canShow()) {
            return;
        }
        if ((session.ad != null && !session.ad.isExpired()) || (session.manager != null && session.manager.loading)) {
            return;
        }
        CombinationStrategy strategy = new CombinationStrategy.StrategyBuilder()
                .setPlacements(config.getPropOrDefault("bs.strategy", DEFAULT_STRATEGY),
                        config.getInt("bs.timeout.second", 20) * 1000L)
                .build();
        session.ad = null;
        session.manager = new CombinationLoader(appContext, strategy, config.getInt("bs.unit.id", UNIT_ID));
        if (surpriseListener != null) {
            surpriseListener.onLoadStart();
        }
        session.manager.load(new SurpriseHolderCallback(session));
    }

    /**
     * On leaving the main screen: shows the loaded ad, or loads one and shows it once it is there.
     */
    public final void loadSurpriseThenShow() {
        if (session.ad != null && !session.ad.isExpired()) {
            show();
            return;
        }
        showWhenLoaded = true;
        loadSurpriseAd();
        if (session.manager == null || !session.manager.loading) {
            showWhenLoaded = false;
        }
    }

    void show() {
        CachedAd ad = session.ad;
        session.ad = null;
        if (ad != null) {
            ad.listener = new SurpriseModuleCallback(this);
            ad.show();
        }
    }

    /**
     * Here limit.type defaults to 3. 1 waits for the no-disturb period, 2 needs the installed_app
     * flag, 3 needs either and 4 needs both. Any other value allows showing.
     */
    public final boolean canShow() {
        switch (BackSurpriseConfig.getInstance(appContext).getInt("limit.type", 3)) {
            case 1:
                return isNoDisturbExpired();
            case 2:
                return SurprisePrefs.getFlag(appContext, "installed_app");
            case 3:
                return isNoDisturbExpired() || SurprisePrefs.getFlag(appContext, "installed_app");
            case 4:
                return isNoDisturbExpired() && SurprisePrefs.getFlag(appContext, "installed_app");
            default:
                return true;
        }
    }

    /**
     * The first call stores the time under first_active_time and returns false. Later calls return
     * true after limit.no.disturb.h hours, by default 120 h = 432000000 ms.
     */
    private boolean isNoDisturbExpired() {
        long firstActive = SurprisePrefs.getLong(appContext, "first_active_time");
        if (firstActive == 0) {
            // 初次进入，只记录进入时间
            SurprisePrefs.putLong(appContext, "first_active_time", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - firstActive >
                BackSurpriseConfig.getInstance(appContext).getInt("limit.no.disturb.h", 120) * 3600000L) {
            return true;
        }
        return false;
    }

    /**
     * Adds an {@link InterstitialListener} to the shared listener registry.
     */
    public static void registerListener(InterstitialListener listener) {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // When the registry has no list, the listener is dropped without notice.
        if (registry.listeners != null) {
            registry.listeners.add(listener);
        }
    }
}
