package com.pelvabex.cleaner.monitor.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvabex.cleaner.monitor.AppIntentFactory;

/** Force-stops apps through their settings screen, clicked by the accessibility service. */
public final class ForceStopManager extends ClickTaskManager<ForceStopManager.StopEntry> {
    private static ForceStopManager instance;

    public static final class StopEntry extends PendingEntry {
    }

    private ForceStopManager(Context context, Looper looper) {
        super(context, looper, "force-stop");
    }

    public static synchronized ForceStopManager getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new ForceStopManager(context, looper);
        }
        return instance;
    }

    @Override
    Intent createIntent(String packageName) {
        return AppIntentFactory.createLaunchIntent(packageName);
    }
}
