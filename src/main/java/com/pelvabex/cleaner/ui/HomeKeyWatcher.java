package com.pelvabex.cleaner.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Reports the home and recent-apps keys (the system closes its dialogs with that reason). */
public final class HomeKeyWatcher extends BroadcastReceiver {
    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentKey();
    }

    public HomeKeyListener listener;
    private final Context context;
    private boolean registered;

    public HomeKeyWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (listener == null || reason == null) {
            return;
        }
        if ("homekey".equals(reason)) {
            listener.onHomeKey();
        } else if ("recentapps".equals(reason)) {
            listener.onRecentKey();
        }
    }
}
