/*
 * Process-wide singleton that holds the application context and the native-ad state that
 * CallShowPresenter.loadAd reads and replaces: the current loader, the last loaded ad and an
 * optional listener that receives forwarded ad clicks and impressions.
 */
package org.welberia.callshow.module;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

public class AdManager {

    private static AdManager instance = null;

    Context context;
    NativeAdLoader2 adLoader;
    NativeAd2 nativeAd;
    NativeAd2.NativeAdListener clickListener;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                instance = new AdManager(context);
            }
        }

        return instance;
    }

    private AdManager(Context context) {
        // Keeps only the application context, so the static instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

}
