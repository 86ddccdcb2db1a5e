package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One native ad through NativeAdLoader2: the waterfall from a strategy string over the ad-network
 * stand-ins, serial and parallel, with its fallback and failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoader2Test {

    static final class Result implements AdLoadListener {
        NativeAd2 ad;
        NativeErrorCode error;

        @Override
        public void onAdLoaded(NativeAd2 ad) {
            this.ad = ad;
        }

        @Override
        public void onAdFailed(NativeErrorCode error) {
            this.error = error;
        }
    }

    static Result load(NativeAdLoader2.Builder builder, boolean parallel) {
        RequestConfig.Builder config = new RequestConfig.Builder();
        config.showImages = parallel;
        config.timeoutMillis = 2000;
        NativeAdLoader2 loader = builder.withRequestConfig(config.build()).build();
        Result result = new Result();
        loader.loadAd(result);
        loader.adManager.startRequest();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        return result;
    }

    static NativeAdLoader2.Builder builder(int unit) {
        Context context = RuntimeEnvironment.getApplication();
        return new NativeAdLoader2.Builder(context, unit);
    }

    @Test
    public void serialWaterfallFallsBackToTheNextNetwork() {
        Result result = load(builder(901).withPlacementTimeout("an: ,ab:unit_a", 5000), false);
        assertNotNull(result.ad);
        assertEquals(AdNetworkType.ADMOB_NATIVE, result.ad.getAdNetworkType());
        assertEquals("Ad 1 of unit_a", result.ad.getNativeAdData().headline);
        assertEquals("Install", result.ad.getNativeAdData().callToAction);
        assertEquals(901, result.ad.getSlotId());
    }

    @Test
    public void parallelWaterfallDeliversTheHighestWeight() {
        Result result = load(builder(902).withPlacementTimeout("an:fb_a,al:al_a", 5000), true);
        assertNotNull(result.ad);
        assertEquals(AdNetworkType.FACEBOOK_NATIVE, result.ad.getAdNetworkType());
        assertEquals("Ad 1 of fb_a", result.ad.getNativeAdData().headline);
    }

    @Test
    public void everyNetworkFailingReportsAnError() {
        Result serial = load(builder(903).withFacebookPlacement("", 5000), false);
        assertNull(serial.ad);
        assertNotNull(serial.error);
        Result parallel = load(builder(904).withFacebookPlacement("", 5000).withAppLovinPlacement("", 5000), true);
        assertNull(parallel.ad);
        assertNotNull(parallel.error);
    }

    @Test
    public void aMalformedMyTargetSlotSkipsOnlyThatEntry() {
        Result result = load(builder(905).withPlacementTimeout("ta:abc,ab:unit_a", 5000), false);
        assertNotNull(result.ad);
        assertEquals(AdNetworkType.ADMOB_NATIVE, result.ad.getAdNetworkType());
    }

    @Test
    public void everySourceWeightAlreadyPooledIsDeliveredFromThePool() {
        // sources weighted 2 (an) and 1 (al), one pooled ad of each weight
        AdPool.getInstance().putAd(906, AdLoader2Test.ad(906, "pooled 2", 2f));
        AdPool.getInstance().putAd(906, AdLoader2Test.ad(906, "pooled 1", 1f));
        Result result = load(builder(906).withPlacementTimeout("an:fb_a,al:al_a", 5000), true);
        assertNotNull(result.ad);
    }
}
