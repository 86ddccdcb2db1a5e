package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

/**
 * A network's interstitial loader, made by AdapterFactory from the candidate's network: loads one
 * ad with the candidate's params and tells the listener the ready InterstitialAdapter or the error.
 */
public abstract class CustomEventInterstitial {

    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded(InterstitialAdapter ad);

        void onInterstitialFailed(InterstitialErrorCode errorCode);
    }

    protected abstract void load(Context context, Map<String, Object> params, CustomEventInterstitialListener listener);

    public abstract void destroy();
}
