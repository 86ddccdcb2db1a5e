package org.galvalor.ship;

import android.content.Context;

/**
 * Which of the shipped modules run in this app: the usage-access guide of the app-usage monitor
 * (interstitial_pr.prop), the screen-on notify ads (notify_ads.prop), the notification-clean check
 * (notify_clean_ads.prop) and the call card (call_show.prop). A module's config is reloaded, and
 * its screen-on work done, only while it is enabled here.
 */
public final class ShipState {
    private static ShipState instance;

    public boolean interstitialEnabled = true;
    public boolean notifyAdsEnabled = true;
    public boolean notifyCleanAdsEnabled = true;
    public boolean callShowEnabled = true;
    public final Context context;

    private ShipState(Context context) {
        this.context = context;
    }

    public static synchronized ShipState getInstance(Context context) {
        if (instance == null) {
            instance = new ShipState(context.getApplicationContext());
        }
        return instance;
    }
}
