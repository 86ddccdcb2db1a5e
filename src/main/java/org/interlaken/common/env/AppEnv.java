package org.interlaken.common.env;

import android.content.Context;

import org.interlaken.common.utils.ProcessUtils;

/**
 * Facts about the running app.
 */
public final class AppEnv {

    private AppEnv() {
    }

    public static boolean isMainProcess(Context context) {
        String name = ProcessUtils.getCurrentProcessName();
        return name == null || name.length() == 0 || name.equals(context.getPackageName());
    }

    /** Scheduled background work runs in the main process only. */
    public static boolean shouldSkipSchedule(Context context) {
        return !isMainProcess(context);
    }
}
