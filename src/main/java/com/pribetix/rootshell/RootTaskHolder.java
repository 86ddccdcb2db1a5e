package com.pribetix.rootshell;

import android.content.Context;
import com.ultron.rv3.shell.RootShell;

/**
 * Holds the context for a root request (RootRequest runs it).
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

    /**
     * Asks su for root (su shows its grant prompt) and records the answer.
     */
    public static final class RootRequest implements Runnable {
        private final RootTaskHolder holder;
        private final RootShell shell;

        public RootRequest(RootTaskHolder holder, RootShell shell) {
            this.holder = holder;
            this.shell = shell;
        }

        @Override
        public void run() {
            boolean granted = false;
            try {
                granted = shell.hasRoot();
            } catch (Exception e) {
            }
            holder.onRootResult(granted);
        }
    }
}
