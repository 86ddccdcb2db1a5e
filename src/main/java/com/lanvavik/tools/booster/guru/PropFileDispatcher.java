/*
 * Reacts to notices that a config file was updated by choosing the module that owns the file and
 * reloading it. The checks run in a fixed order and the first match returns, so a name that fits
 * two tests is handled only by the earlier one. Most reloads are posted to the shared thread pool.
 * The module-gated reloads near the end and the back-surprise reset run on the calling thread.
 * Every task uses the application context captured in the constructor.
 */
package com.lanvavik.tools.booster.guru;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavik.launcher.config.BlogConfig;
import com.lanvavik.launcher.config.ChargerLockerConfig;
import com.lanvavik.launcher.config.EmergencyAdsConfig;
import com.lanvavik.launcher.config.MainConfig;
import com.lanvavik.launcher.config.RubbishModuleConfig;
import com.lanvavik.launcher.config.SecondaryConfig;
import com.taldario.prefs.AcsPrefs;
import com.taldario.battery.openapi.LockGlobalPropReloader;
import com.taldario.battery.openapi.ChargingPropReloader;
import com.taldario.battery.openapi.StarkLockerPropReloader;
import com.taldario.battery.openapi.LockerAdGlobalPropReloader;
import com.taldario.battery.openapi.WeatherPropReloader;
import com.taldario.battery.openapi.AcsPropReloader;
import com.taldario.weather.WeatherConfig;
import com.pelvabex.cleaner.feeds.FlowConfig;
import com.pelvabex.cleaner.taskmanager.BwListImporter;
import com.valtaza.ads.FeedsAdsConfig;
import com.valtaza.ads.OneTapAdConfig;
import com.valtaza.ads.notifyclean.NotifyCleanAdLoader;
import com.evlavio.global.utils.CloudConfig;

import atlas.moses.command.CommandFileCache;

import org.welberia.appexit.monitor.MonitorConfig;
import org.welberia.back.surprise.module.BackSurpriseConfig;
import org.welberia.back.surprise.module.SurpriseManager;
import org.welberia.callshow.config.CallShowConfig;
import org.ralvitix.ad.AdPosition;
import org.ralvitix.openapi.AbstractFileUpdateListener;
import org.interlaken.common.thread.ThreadPool;
import org.mimas.notify.NotifyPrefs;
import org.mimas.notify.clean.ad.NotifyCleanAdProp;
import org.galvalor.ship.ShipState;

public final class PropFileDispatcher extends AbstractFileUpdateListener {
    /**
     * Application context set once in the constructor and captured by every reload task.
     */
    Context appContext;

    public PropFileDispatcher(Context context) {
        super(AdPosition.class);
        appContext = context.getApplicationContext();
    }

    @Override
    protected final void onFileUpdated(String filename) {
        // Null or empty names stop here, so the later equals and contains calls never receive
        // null.
        if (TextUtils.isEmpty(filename)) {
            return;
        }

        // Each config class decides ownership through its own isConfigFile. Further down, plain
        // contains() matches the name anywhere, so a path like "dir/cg.prop" still matches.
        if (CloudConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CloudConfig.reload(appContext);
                }
            });
            return;
        }

        // Exact-name match: only "b_bw_l_ko.db" triggers the list import, which runs on the pool.
        if (filename.equals("b_bw_l_ko.db")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BwListImporter.importFromFile(appContext);
                }
            });
            return;
        }

        if (MainConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MainConfig.refresh(appContext);
                }
            });
            return;
        }

        if (SecondaryConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SecondaryConfig.reload(appContext);
                }
            });
            return;
        }

        if (BlogConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BlogConfig.reload(appContext);
                }
            });
            return;
        }

        if (ChargerLockerConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChargerLockerConfig.reload(appContext);
                }
            });
            return;
        }

        // Files handled by the battery module
        Context context = appContext;
        // handled stays true only when one of the battery-module names matches and its reloader
        // Runnable has been posted to the pool.
        boolean handled = true;
        Context applicationContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(filename)) {
            if (filename.contains("lockglobal.prop")) {
                ThreadPool.getInstance().execute(new LockGlobalPropReloader(applicationContext));
            } else if (filename.contains("cg.prop")) {
                ThreadPool.getInstance().execute(new ChargingPropReloader(applicationContext));
            } else if (filename.contains("stark_locker.prop")) {
                ThreadPool.getInstance().execute(new StarkLockerPropReloader(applicationContext));
            } else if (filename.contains("l_ad_global.prop")) {
                ThreadPool.getInstance().execute(new LockerAdGlobalPropReloader(applicationContext));
            } else if (WeatherConfig.isConfigFile(filename)) {
                ThreadPool.getInstance().execute(new WeatherPropReloader(applicationContext));
            } else if (filename.contains("acs.prop")) {
                ThreadPool.getInstance().execute(new AcsPropReloader(applicationContext));
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // A battery-module match ends dispatch here; any other name continues through the
        // remaining per-module checks.
        if (handled) {
            return;
        }

        if (ChargerLockerConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChargerLockerConfig.reload(appContext);
                }
            });
            return;
        }

        if (EmergencyAdsConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EmergencyAdsConfig.reload(appContext);
                }
            });
            return;
        }

        if (RubbishModuleConfig.isConfigFile(filename)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RubbishModuleConfig.reload(appContext);
                }
            });
            return;
        }

        if (filename.contains("notify_clean_ads.prop")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NotifyCleanAdLoader.reload(appContext);
                }
            });
            return;
        }

        if (filename.contains("acs.prop")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AcsPrefs.reset(appContext);
                }
            });
            return;
        }

        if (filename.contains("feeds_ads.prop")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FeedsAdsConfig.reset(appContext);
                }
            });
            return;
        }

        if (filename.contains("onetap_ad.prop")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    OneTapAdConfig.reset(appContext);
                }
            });
            return;
        }

        if (filename.contains("tc_flow.prop")) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CommandFileCache cache = FlowConfig.getInstance();
                    Context context = appContext;
                    // The lock on CommandFileCache.class serialises this reload with other code
                    // that locks on the same class. The cache reloads using its own cacheName.
                    synchronized (CommandFileCache.class) {
                        cache.reload(context, cache.cacheName);
                    }
                }
            });
            return;
        }

        // Module files that are only reloaded when the module is enabled
        ShipState shipState = ShipState.getInstance(appContext);
        Context targetContext = appContext;
        if (shipState.interstitialEnabled && "interstitial_pr.prop".equals(filename)) {
            MonitorConfig.reload(targetContext);
        } else if (shipState.notifyAdsEnabled && "notify_ads.prop".equals(filename)) {
            NotifyPrefs.reload(targetContext);
        } else if (shipState.notifyCleanAdsEnabled && "notify_clean_ads.prop".equals(filename)) {
            NotifyCleanAdProp.reload(targetContext);
        } else if (shipState.callShowEnabled && "call_show.prop".equals(filename)) {
            CallShowConfig.reload(targetContext);
        }

        // The SurpriseManager instance is fetched before the name test, so this happens for every
        // file that reaches this point. The reset uses that manager's appContext.
        SurpriseManager surpriseManager = SurpriseManager.getInstance(appContext);
        // Only the exact name "back_surprise.prop" resets the back-surprise config, and it does so
        // synchronously.
        if (!TextUtils.isEmpty(filename) && filename.equals("back_surprise.prop")) {
            BackSurpriseConfig.reset(surpriseManager.appContext);
        }
    }
}
