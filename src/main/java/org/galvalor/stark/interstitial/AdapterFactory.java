package org.galvalor.stark.interstitial;

import android.content.Context;

/**
 * Makes the candidate network's CustomEventInterstitial (by its class name) and starts its load.
 */
final class AdapterFactory {
    static CustomEventInterstitial create(Context context, InterstitialCandidate candidate,
                                          CustomEventInterstitial.CustomEventInterstitialListener listener) throws Exception {
        CustomEventInterstitial adapter = (CustomEventInterstitial) Class.forName(candidate.network.adapterClassName).newInstance();
        adapter.load(context, candidate.params, listener);
        return adapter;
    }
}
