package com.pelvabex.cleaner.monitor.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

/** Uninstalls apps through the system uninstall screen, confirmed by the accessibility service. */
public final class AppLaunchManager extends ClickTaskManager<AppLaunchManager.LaunchEntry> {
    private static AppLaunchManager instance;

    public static final class LaunchEntry extends PendingEntry {
    }

    private AppLaunchManager(Context context, Looper looper) {
        super(context, looper, "uninstall");
    }

    public static synchronized AppLaunchManager getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new AppLaunchManager(context, looper);
        }
        return instance;
    }

    @Override
    Intent createIntent(String packageName) {
        return new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
    }
}
