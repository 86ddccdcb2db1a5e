/*
 * Singleton loader for ad type 111. Its buildRequest builds the loader from AdRequestFactory's
 * settings for that slot, and each BaseAdLoader hook bumps a StatCounter counter: one for request
 * start, one for failure, and one for arrival. On arrival it also attaches a listener that counts
 * impressions and clicks separately for each ad network type. Only the application context is
 * stored, so the singleton does not hold on to an activity or other short-lived context.
 */
package com.valtaza.ads.loader;

import android.content.Context;
import android.view.View;

import com.lanvavik.launcher.stats.StatCounter;
import com.valtaza.ads.AdRequestFactory;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;

public class CleanAdLoader extends BaseAdLoader {
    private static CleanAdLoader instance;

    private Context appContext;

    /**
     * Once the instance exists, the argument of later calls is ignored.
     */
    public static CleanAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanAdLoader.class) {
                instance = new CleanAdLoader(context);
            }
        }
        return instance;
    }

    private CleanAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public final NativeAdLoader2 buildRequest() {
        // BaseAdLoader calls this only while it has no request object, so later changes to the 111
        // settings do not reach an existing loader.
        return AdRequestFactory.createRequest(appContext, 111).build();
    }

    @Override
    public final void onLoadFailed() {
        StatCounter.increment(appContext, 50162);
    }

    @Override
    public final void onAdLoaded(final NativeAd2 ad) {
        StatCounter.increment(appContext, 50161);
        if (ad != null) {
            ad.setNativeAdListener(new NativeAd2.NativeAdListener() {
                @Override
                public void onImpression(View view) {
                    final NativeAd2 need = ad;
                    Context context = appContext;
                    AdNetworkType network = need.getAdNetworkType();
                    // Each of the five listed network types has its own impression counter; other
                    // types fall to default and are not counted.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50163);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50164);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50165);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50166);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50167);
                        default:
                            break;
                    }
                }

                @Override
                public void onClick(View view) {
                    final NativeAd2 need2 = ad;
                    Context context = appContext;
                    AdNetworkType network = need2.getAdNetworkType();
                    // The click counters follow the same per-network layout as the impression
                    // counters, with different ids.
                    switch (network) {
                        case FACEBOOK_NATIVE:
                            StatCounter.increment(context, 50202);
                            break;
                        case ADMOB_NATIVE:
                            StatCounter.increment(context, 50203);
                            break;
                        case UNION_OFFER:
                            StatCounter.increment(context, 50204);
                            break;
                        case APP_LOVIN_NATIVE:
                            StatCounter.increment(context, 50205);
                            break;
                        case MY_TARGET_NATIVE:
                            StatCounter.increment(context, 50206);
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void onLoadStart() {
        StatCounter.increment(appContext, 50160);
    }
}
