package org.galvalor.stark.interstitial.adapter;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.InterstitialAdapter;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.InterstitialNetwork;

/**
 * Facebook interstitial ("an1" strategy entries), placement id from "facebook_placement_id". The
 * loaded ad's show() shows it; it tells its listener shown (onShown), clicked (onClicked) and
 * closed (onClosed).
 */
public final class FacebookInterstitial extends CustomEventInterstitial {
    private InterstitialAd interstitialAd;

    @Override
    protected void load(Context context, Map<String, Object> params, final CustomEventInterstitialListener listener) {
        interstitialAd = new InterstitialAd(context, (String) params.get("facebook_placement_id"));
        final InterstitialAdapter adapter = new InterstitialAdapter() {
            @Override
            public void show() {
                interstitialAd.show();
            }

            @Override
            public boolean isReady() {
                return interstitialAd.isAdLoaded();
            }
        };
        adapter.network = InterstitialNetwork.FACEBOOK_INTERSTITIAL;
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onInterstitialLoaded(adapter);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onInterstitialFailed(adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
                        ? InterstitialErrorCode.NETWORK_NO_FILL : InterstitialErrorCode.UNSPECIFIED);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adapter.notifyShown();
            }

            @Override
            public void onAdClicked(Ad ad) {
                adapter.notifyClicked();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adapter.notifyClosed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
