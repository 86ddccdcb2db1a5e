package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.InterstitialAdapter;
import org.galvalor.stark.interstitial.InterstitialErrorCode;

/**
 * The result of an interstitial load: the loaded ad, or why none was loaded.
 */
public interface InterstitialLoadListener {
    void onLoaded(InterstitialAdapter ad);

    void onFailed(InterstitialErrorCode errorCode);
}
