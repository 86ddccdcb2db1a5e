/*
 * Singleton loader for ad type 108. buildRequest turns AdRequestFactory's builder for that slot
 * into a loader, and the BaseAdLoader hooks bump StatCounter counters for request start, failure
 * and arrival. Each arriving ad is given a listener that counts impressions and clicks separately
 * for each ad network type. Only the application context is stored, so the singleton does not hold
 * the caller's context.
 */
package com.valtaza.ads.loader;

import android.content.Context;
import android.view.View;

import com.lanvavik.launcher.stats.StatCounter;
import com.valtaza.ads.AdRequestFactory;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

public class TopResultAdLoader extends BaseAdLoader {
    private static TopResultAdLoader instance;

    private Context appContext;

    /**
     * Once the instance exists, later calls return it whatever context they pass.
     */
    public static TopResultAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TopResultAdLoader.class) {
                instance = new TopResultAdLoader(context);
            }
        }
        return instance;
    }

    private TopResultAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public final NativeAdLoader2 buildRequest() {
        // Called by BaseAdLoader only when it has no request yet, so the 108 settings are read
        // once per loader.
        return AdRequestFactory.createRequest(appContext, 108).build();
    }

    @Override
    public final void onLoadFailed() {
        StatCounter.increment(appContext, 50178);
    }

    @Override
    public final void onAdLoaded(final NativeAd2 ad) {
        StatCounter.increment(appContext, 50177);
        if (ad != null) {
            ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
                @Override
                public void onImpression(View view) {
                    final NativeAd2 need = ad;
                    Context context = appContext;
                    AdNetworkType network = need.getAdNetworkType();
                    // Each of the five listed network types has its own impression counter; any
                    // other type goes to default uncounted.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50179);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50180);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50181);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50182);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50183);
                        default:
                            break;
                    }
                }

                @Override
                public void onClick(View view) {
                    final NativeAd2 need2 = ad;
                    Context context = appContext;
                    AdNetworkType network = need2.getAdNetworkType();
                    // Click counters use separate ids from the impression counters, for the same
                    // five network types.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50184);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50185);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50186);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50187);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50188);
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void onLoadStart() {
        StatCounter.increment(appContext, 50176);
    }
}
