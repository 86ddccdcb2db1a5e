/*
 * Process-wide singleton that owns the event bus, the PowerMonitor feeding ChargingMonitor, and an
 * AdManager taken from OpenApiConfig's extension or built on its looper. It starts
 * ChargingCoreService at most once every 30 minutes and forwards ad and loader calls to the
 * monitor's AdRequestManager. Callers that pass a null context rely on an earlier call having
 * created the instance.
 */
package com.taldario.battery;

import android.content.Context;

import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.openapi.OpenApiConfig;
import com.taldario.battery.monitor.PowerMonitor;
import com.extension.ads.base.core.AdManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Here I handle the lifecycle of <code>ChargingCoreService</code>
 */
public class ChargingController {
    private static ChargingController instance;
    public EventBus eventBus;
    Context appContext;
    public ChargingMonitor monitor;
    PowerMonitor pendingLoader;
    PowerMonitor monitorLoader;
    boolean paused;
    public final AdManager adManager;

    private ChargingController(Context cxt) {
        this.paused = false;
        this.eventBus = new EventBus();
        appContext = cxt.getApplicationContext();
        monitorLoader = new PowerMonitor(appContext);
        monitor = new ChargingMonitor(appContext);
        monitorLoader.addListener(monitor);
        startServiceIfStale(cxt);
        AdManager ext = OpenApiConfig.getExtension();
        if (null == ext) {
            adManager = new AdManager(appContext, OpenApiConfig.getLooper());
        } else {
            adManager = ext;
        }
    }

    /**
     * The first call must supply a non-null context, because the constructor takes its application
     * context.
     */
    public static ChargingController getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingController.class) {
                if (instance == null) {
                    instance = new ChargingController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Ensures the singleton exists and starts the service, subject to the 30-minute throttle,
     * before launching the locker check and enabling the service component.
     */
    public static void restartService(Context context) {
        context = context.getApplicationContext();
        ChargingController.getInstance(context);
        startServiceIfStale(context);
        LockerLauncher.checkAndLaunch(context, false);
        LockerSettings.getInstance(context);
        LockerSettings.applyEnabled(context, true);
    }

    private static long lastCheckTime = 0L;
    public static void startServiceIfStale(Context cxt) {
        long now = System.currentTimeMillis();
        long delta = now - lastCheckTime;
        // Starts the service when 30 minutes have passed or the clock has moved back; a check 20
        // minutes ago skips, one 31 minutes ago starts it.
        if (now < lastCheckTime || delta >= 30 * 60 * 1000L) {
            cxt = cxt.getApplicationContext();
            ChargingCoreService.startChargingService(cxt);
            lastCheckTime = now;
        }
    }

    final void updateActive(boolean shouldActive) {
        monitor.setActive(shouldActive);
    }

    final void removeAd(AdCardItem ad) {
        monitor.adController.removeShown(ad);
    }

    final void setEnabledForAds(boolean enabled) {
        monitor.setLocked(enabled);
    }

    final void releaseLoader() {
        if (pendingLoader != null) {
            pendingLoader.release();
            pendingLoader = null;
        }
    }

    final void requestRefresh() {
        if (monitor != null) {
            // Type 3 is one of the types that lets a freshly loaded ad be shown at once.
            monitor.adController.tryRequest(3);
        }
    }

    /** Fetches the lock screen's next ad ahead (type 3, as a refresh). */
    public static void preloadAd(Context context) {
        getInstance(context).requestRefresh();
    }

    final AdCardItem pollAd() {
        if (monitor != null) {
            AdRequestManager m = monitor.adController;
            // Type 4 only queues; a returned card is moved to the end of shownAds so later loads
            // treat it as shown.
            AdCardItem ad = m.pollAd(4);
            if (ad != null) {
                m.moveToEnd(ad);
                return ad;
            }
        }
        return null;
    }

    static void resetCheckTime() {
        // Zero makes the next startServiceIfStale call start the service.
        lastCheckTime = 0L;
    }
}
