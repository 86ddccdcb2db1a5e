/*
 * Singleton loader for ad type 109. Its buildRequest builds the loader from AdRequestFactory's
 * settings for that slot, and the BaseAdLoader hooks feed StatCounter: one counter each for
 * request start, failure and arrival. On arrival the ad gets a NativeAdListener that maps the ad's
 * network type to one impression counter and one click counter. Only the application context is
 * stored, so the singleton does not hold on to the caller's context.
 */
package com.valtaza.ads.loader;

import android.content.Context;
import android.view.View;

import com.lanvavik.launcher.stats.StatCounter;
import com.valtaza.ads.AdRequestFactory;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

public class CpuCoolAdLoader extends BaseAdLoader {
    private static CpuCoolAdLoader instance;

    private Context appContext;

    /**
     * Once the instance exists, it is returned regardless of the context passed.
     */
    public static CpuCoolAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CpuCoolAdLoader.class) {
                instance = new CpuCoolAdLoader(context);
            }
        }
        return instance;
    }

    private CpuCoolAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public final NativeAdLoader2 buildRequest() {
        // BaseAdLoader builds its request only once, so this reads the 109 settings a single time
        // per loader.
        return AdRequestFactory.createRequest(appContext, 109).build();
    }

    @Override
    public final void onLoadFailed() {
        StatCounter.increment(appContext, 50154);
    }

    @Override
    public final void onAdLoaded(final NativeAd2 ad) {
        StatCounter.increment(appContext, 50153);
        if (ad != null) {
            ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
                @Override
                public void onImpression(View view) {
                    final NativeAd2 need = ad;
                    Context context = appContext;
                    AdNetworkType network = need.getAdNetworkType();
                    // Only the five listed network types are counted; an unlisted type reaches
                    // default and increments nothing.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50155);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50156);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50157);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50158);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50159);
                        default:
                            break;
                    }
                }

                @Override
                public void onClick(View view) {
                    final NativeAd2 need2 = ad;
                    Context context = appContext;
                    AdNetworkType network = need2.getAdNetworkType();
                    // Click counting mirrors impression counting, with a separate counter id for
                    // each of the same five network types.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50197);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50198);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50199);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50200);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50201);
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void onLoadStart() {
        StatCounter.increment(appContext, 50152);
    }
}
