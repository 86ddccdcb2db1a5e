package com.pelvabex.cleaner.monitor.service;

import android.content.Context;
import android.os.Looper;

import com.pelvabex.cleaner.monitor.SettingsStore;

/**
 * What the accessibility service is to do when it is switched on: go back to the boost screen
 * ("automatic_goback") while the "setting" request has not expired.
 */
public final class AccessibilityState {
    /** One per application context. */
    private static AccessibilityState instance;
    public final Context context;
    public long settingExpire;
    public boolean autoGoBack;

    private AccessibilityState(Context context) {
        this.context = context.getApplicationContext();
        loadPrefs();
    }

    public static synchronized AccessibilityState getInstance(Context context, Looper looper) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccessibilityState(context);
        }
        return instance;
    }

    public void loadPrefs() {
        settingExpire = SettingsStore.getLongSetting(context, "accessibility_setting_expire", 0L);
        autoGoBack = SettingsStore.getBooleanSetting(context, "automatic_goback", false);
    }

    public boolean shouldGoBack() {
        return autoGoBack && System.currentTimeMillis() < settingExpire;
    }
}
