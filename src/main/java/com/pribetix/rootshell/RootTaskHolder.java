package com.pribetix.rootshell;

import android.content.Context;

/**
 * Holds the context for a root request (RootTaskHolder$1 runs it). Written without anonymous
 * classes: RootTaskHolder$1 is a top-level class of this package.
 */
public final class RootTaskHolder {
    public final Context context;

    public interface Callback {
    }

    public RootTaskHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stores whether the user granted root. */
    void onRootResult(boolean granted) {
        context.getSharedPreferences("ultron_root", Context.MODE_PRIVATE).edit()
                .putBoolean("granted", granted)
                .putLong("granted_time", System.currentTimeMillis()).apply();
    }
}
