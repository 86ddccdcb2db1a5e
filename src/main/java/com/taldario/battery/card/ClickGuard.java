package com.taldario.battery.card;

import android.app.Activity;
import android.view.View;

/**
 * Click rules of locker cards.
 */
public final class ClickGuard {

    private ClickGuard() {
    }

    /** True stops a function card click; a card that is not clickable is stopped. */
    public static boolean intercept(Activity activity, View view, BatteryCard card) {
        return !card.defaultClickable;
    }

    /** A clickable custom card unlocks: the locker finishes. */
    public static void onCardClick(Activity activity, View view, BatteryCard card) {
        if (card.defaultClickable && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
