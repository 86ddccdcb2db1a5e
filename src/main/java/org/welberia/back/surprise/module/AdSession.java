/*
 * Holds the state of one back-surprise ad load, shared by SurpriseManager and
 * SurpriseHolderCallback.
 */
package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.CombinationLoader;

/**
 * 广告组合Session
 */
public final class AdSession {

    public Context context;

    /**
     * Replaced on each new load; its loading flag stops SurpriseManager from starting overlapping
     * loads.
     */
    public CombinationLoader manager;

    /**
     * Set by SurpriseHolderCallback on load; show() clears it, so each ad is shown once.
     */
    public CachedAd ad;

    /**
     * SurpriseManager sets this; SurpriseHolderCallback forwards load results to it when it is not
     * null.
     */
    CombinationLoader.CombinationLoaderListener listener;

    public AdSession(Context context) {
        this.context = context;
    }
}
