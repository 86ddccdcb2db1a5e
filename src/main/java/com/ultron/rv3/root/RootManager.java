package com.ultron.rv3.root;

import android.content.Context;
import android.content.SharedPreferences;

import com.ultron.rv3.shell.RootShell;

/**
 * Root access: the su shell, whether it is enabled and whether to ask the user for it again.
 * The request is made at most once a day and only where an su binary exists.
 */
public final class RootManager {
    private static final String PREFS = "ultron_root";
    private static final RootManager INSTANCE = new RootManager();
    private static boolean enabled = true;

    public static RootManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldRequestRoot(Context context) {
        if (RootUtils.findBinary("su") == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long last = sp.getLong("last_request", 0L);
        long now = System.currentTimeMillis();
        if (now - last < 24 * 60 * 60 * 1000L && now >= last) {
            return false;
        }
        sp.edit().putLong("last_request", now).apply();
        return true;
    }

    /** The su shell, or null when the device has no su binary. */
    public static RootShell getShell(Context context) {
        String su = RootUtils.findBinary("su");
        return su == null ? null : new RootShell(su);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** True when su exists, root use is enabled and the shell runs as uid 0. */
    public static boolean hasRoot(Context context) {
        RootShell shell = getShell(context);
        return shell != null && enabled && shell.hasRoot();
    }
}
