package org.welberia.back.surprise.module;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.CombinationLoader;

/**
 * Receives the loader's results for one session and forwards them to the session's listener.
 */
public final class SurpriseHolderCallback implements CombinationLoader.CombinationLoaderListener {

    final AdSession session;

    public SurpriseHolderCallback(AdSession session) {
        this.session = session;
    }

    @Override
    public void onLoaded(CachedAd ad) {
        // Stored before forwarding, so the listener already finds session.ad set when
        // SurpriseManager's show() reads it.
        session.ad = ad;
        if(session.listener != null) {
            session.listener.onLoaded(ad);
        }
    }

    @Override
    public void onFailed(String errMsg) {
        // A failure leaves session.ad as it was and only forwards the message.
        if(session.listener != null) {
            session.listener.onFailed(errMsg);
        }
    }
}
