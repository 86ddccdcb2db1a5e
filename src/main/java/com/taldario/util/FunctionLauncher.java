package com.taldario.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens behind the locker's function cards.
 */
public final class FunctionLauncher {

    private FunctionLauncher() {
    }

    /** Battery saver: the list of apps that drain the battery. */
    public static void startBatterySaver(Context context) {
        start(context, new Intent().setClassName(context, "com.pelvabex.cleaner.ui.CpuConsumingListActivity"));
    }

    public static void startMemoryBoost(Context context) {
        Intent intent = new Intent().setClassName(context, "com.pelvabex.cleaner.ui.BoostMainActivity");
        intent.putExtra("extra_from", 1);
        start(context, intent);
    }

    public static void startStorageClean(Context context) {
        start(context, new Intent().setClassName(context, "com.selritec.cache.scanner.base.RubbishScanningActivity"));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
