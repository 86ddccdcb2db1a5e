/*
 * Offers a rate-us card until the user has clicked it once, and only when the Play Store package
 * com.android.vending is installed.
 */
package com.lanvavik.tools.booster.e.a;

import android.content.Context;
import android.view.View;

import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.evlavio.global.utils.SharedPrefsUtils;

import org.interlaken.common.utils.PackageUtils;

public final class RateUsCardFactory {

    public static RateUsCard createRateUsCard(final Context context) {
        RateUsCard ruCard = null;
        if (!SharedPrefsUtils.getBoolean(context, "key_show_rate_us", false)
                && PackageUtils.isInstalled(context, "com.android.vending")) {
            View.OnClickListener sharedClick = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The flag is set before rateUs runs, so later calls return null even if
                    // rating fails.
                    SharedPrefsUtils.putBoolean(context, "key_show_rate_us", true);
                    CardActions.rateUs(context);
                }
            };
            ruCard = new RateUsCard();
            // Both click targets share the listener, so either one sets the flag.
            ruCard.primaryClick = sharedClick;
            ruCard.secondaryClick = sharedClick;
        }
        return ruCard;
    }
}
