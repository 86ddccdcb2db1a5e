package com.pelvabex.cleaner.monitor;

import android.content.Context;

/**
 * One-shot flags of the accessibility flow. resetGoBack answers whether the service was to bring
 * the user back to the boost screen (set through the provider's "setting" uri) and clears it;
 * resetUseLight clears the light-kill flag and answers whether that was stored.
 */
public final class SettingsProviderClient {
    private final Context context;

    public SettingsProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean resetGoBack() {
        boolean goBack = SettingsStore.getBooleanSetting(context, "automatic_goback", false);
        if (goBack) {
            SettingsStore.putBooleanSetting(context, "automatic_goback", false);
        }
        return goBack;
    }

    public boolean resetUseLight() {
        return context.getSharedPreferences(SettingsStore.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("use_light", false).commit();
    }
}
