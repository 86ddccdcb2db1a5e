package com.pelvabex.cleaner.app;

import android.app.Application;
import android.content.Context;

import com.cloud.property.CloudProperties;
import com.lanvavik.launcher.worker.ProcessWorker;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.taldario.fw.core.AppContext;
import com.titan.binder.mgr.BinderManager;

/**
 * The app's start: it joins the modules that must be set up before any screen or service runs.
 */
public class BoosterApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // base: the shared contexts and the named binders the modules look up.
        ProcessWorker.appContext = appContext;
        AppContext.setContext(this);
        BinderManager.addService("cloud_property", CloudProperties.getBinder(appContext));
        BinderManager.addService("cloud_config", CloudConfigHelper.getInstance(appContext));
        AppInfo.init(this);
        // junk: the junk cleaner reaches the app (settings, stats, screens) through its bridge.
        com.selritec.cleaner.api.RubbishApi.setBridge(new com.selritec.cache.support.RubbishHostImpl(appContext));
        // notify: the notification box counts its events through StatCounter; the screen-on hook
        // runs the modules that ShipState enables each time the screen turns on.
        org.galvalor.notification.box.g.ReportHub.init(this, new org.galvalor.notification.box.f.ReportListener() {
            @Override
            public void onEvent(int eventId) {
                com.lanvavik.launcher.stats.StatCounter.add(appContext, eventId, 1);
            }
        });
        org.galvalor.ship.ShipState shipState = org.galvalor.ship.ShipState.getInstance(this);
        org.galvalor.ship.ScreenOnNotifier screenOnNotifier = org.galvalor.ship.ScreenOnNotifier.getInstance(this);
        screenOnNotifier.notifyEnabled = shipState.notifyAdsEnabled;
        screenOnNotifier.cleanNotifyEnabled = shipState.notifyCleanAdsEnabled;
        screenOnNotifier.usageGuideEnabled = shipState.interstitialEnabled;
        registerReceiver(screenOnNotifier.screenReceiver, new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_ON));
        // applock: its events are counted by the app's reporter.
        com.sellelia.aar.applock.stats.StatsReporter.setReporter(new com.valtaza.ads.applock.AppLockStatReporter());
        // welberia: the call card and the app-usage monitor count through StatCounter; the call
        // card's protect service starts when its limits allow, the monitor follows its config.
        org.welberia.callshow.CallShowState.listener = new org.welberia.callshow.notify.CallShowListener() {
            @Override
            public void onNotify(Context context, int code) {
                com.lanvavik.launcher.stats.StatCounter.increment(context, code);
            }
        };
        org.welberia.appexit.b.AppLimitController.setCallback(new org.welberia.appexit.b.UsageCallback() {
            @Override
            public void onResult(Context ctx, int code) {
                com.lanvavik.launcher.stats.StatCounter.increment(ctx, code);
            }
        });
        new org.welberia.callshow.CallShowState.ProtectServiceStarter(this).run();
        org.welberia.appexit.b.AppLimitController.applyLimit(this);
        // locker: its contexts, and this app's hooks as the locker's host: the overflow menu and
        // weather settings (provider), the quick-settings panel (silent), the function cards on
        // the first show (autoStart), the feedback item (enabled) and the toast icon.
        com.taldario.battery.openapi.OpenApiGate.init(this);
        com.taldario.battery.openapi.OpenApiConfig.provider = new com.taldario.battery.openapi.WeatherProvider2();
        com.taldario.battery.openapi.OpenApiConfig.silent = true;
        com.taldario.battery.openapi.OpenApiConfig.autoStart = true;
        com.taldario.battery.openapi.OpenApiConfig.enabled = true;
        com.taldario.battery.openapi.OpenApiConfig.sourceType = getApplicationInfo().icon;
        // service: the update SDK (its operator checks the upgrade server on start and hands the
        // cloud files it gets to PropFileDispatcher), then the resident CoreService.
        org.ralvitix.GuruSdk.init(new com.lanvavik.tools.booster.guru.CleanerGuruConfig(this).build());
        new com.lanvavik.tools.booster.guru.BoosterGuruLibOperator(this,
                new com.lanvavik.tools.booster.guru.PropFileDispatcher(this),
                new com.lanvavik.tools.booster.guru.UpdateOperatorConfig(this)).start();
        startService(new android.content.Intent(this, com.pelvabex.cleaner.service.CoreService.class));
    }
}
