package org.galvalor.stark.interstitial.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.InterstitialAdapter;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.InterstitialNetwork;

/**
 * AdMob interstitial ("ab1" strategy entries), unit id from "admob_unit_id". Events as in
 * FacebookInterstitial.
 */
public final class AdmobInterstitial extends CustomEventInterstitial {
    private PublisherInterstitialAd interstitialAd;
    private CustomEventInterstitialListener listener;

    @Override
    protected void load(Context context, Map<String, Object> params, CustomEventInterstitialListener listener) {
        this.listener = listener;
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId((String) params.get("admob_unit_id"));
        final InterstitialAdapter adapter = new InterstitialAdapter() {
            @Override
            public void show() {
                interstitialAd.show();
            }

            @Override
            public boolean isReady() {
                return interstitialAd.isLoaded();
            }
        };
        adapter.network = InterstitialNetwork.ADMOB_INTERSTITIAL;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (AdmobInterstitial.this.listener != null) {
                    AdmobInterstitial.this.listener.onInterstitialLoaded(adapter);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (AdmobInterstitial.this.listener != null) {
                    AdmobInterstitial.this.listener.onInterstitialFailed(errorCode == 3
                            ? InterstitialErrorCode.NETWORK_NO_FILL : InterstitialErrorCode.UNSPECIFIED);
                }
            }

            @Override
            public void onAdOpened() {
                adapter.notifyShown();
            }

            @Override
            public void onAdLeftApplication() {
                adapter.notifyClicked();
            }

            @Override
            public void onAdClosed() {
                adapter.notifyClosed();
            }
        });
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
