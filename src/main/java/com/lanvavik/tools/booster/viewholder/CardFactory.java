package com.lanvavik.tools.booster.viewholder;

import android.content.Context;
import android.os.Build;

import com.lanvavik.tools.booster.e.a.a.LinkCard;

import org.welberia.appexit.a.PackageUtils;

/**
 * Creates cards.
 */
public final class CardFactory {
    /**
     * Create a link card on Lollipop and later when usage access is not granted
     * @param context Context
     * @return LinkCard, or null
     */
    public static LinkCard createNativeCard(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PackageUtils.hasUsageAccess(context)) {
                return new LinkCard();
            }
            // Callers must handle null, which is returned both when access is already granted and
            // on every release before Lollipop.
            return null;
        }
        return null;
    }
}
