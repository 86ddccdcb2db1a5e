package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.CombinationLoader;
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
        session = new AdSession(context);
        // Session results reach the outer listener as onAdShown on a load or onAdFailed on a
        // failure. They are dropped while no listener is set.
        session.listener = new CombinationLoader.CombinationLoaderListener() {

            @Override
            public void onLoaded(CachedAd ad) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

        };

    }

    public interface SurpriseListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdClicked();

        void onAdRewarded();

        void onAdShown();

        void onAdFailed();
    }

    /**
     * May be null; every forward checks it first.
     */
    public SurpriseListener listener;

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
