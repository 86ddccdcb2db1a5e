package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.listener.AdListListener;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A list of ads through AdLoader2, built from a NativeAdSession the way the info flow builds it,
 * and the ad pool it fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoader2Test {

    static final class Result implements AdListListener {
        List<NativeAd2> ads;
        NativeErrorCode error;

        @Override
        public void onAdsLoaded(List<NativeAd2> ads) {
            this.ads = ads;
        }

        @Override
        public void onAdsFailed(NativeErrorCode error) {
            this.error = error;
        }
    }

    static AdLoader2 loader(int unit, String strategy) {
        Context context = RuntimeEnvironment.getApplication();
        NativeAdSession.Builder builder = new NativeAdSession.Builder(context, unit).withPlacementTimeout(strategy, 5000);
        NativeAdSession session = new NativeAdSession(new LoadSession(builder.context, builder.requestBuilder.build()));
        return new AdLoader2(session.sessionConfig.context, session.sessionConfig.plan);
    }

    @Test
    public void loadsAListFromTheNextSourceWhenOneFails() {
        AdLoader2 loader = loader(911, "an: ,an:list_b");
        Result result = new Result();
        loader.loadCallback = result;
        loader.targetCount = 3;
        loader.loadAds(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, result.ads.size());
        assertEquals("Ad 2 of list_b", result.ads.get(1).getNativeAdData().headline);
        assertEquals(AdNetworkType.FACEBOOK_NATIVE, result.ads.get(0).getAdNetworkType());
    }

    @Test
    public void cacheOnlyPutsTheAdsIntoThePool() {
        AdLoader2 loader = loader(912, "an:pool_a");
        Result result = new Result();
        loader.loadCallback = result;
        loader.cacheOnly = true;
        loader.targetCount = 2;
        loader.loadAds(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.ads);
        ArrayList<NativeAd2> pooled = AdPool.getInstance().pollAds(912, 5);
        assertEquals(2, pooled.size());
        assertTrue(AdPool.getInstance().pollAds(912, 5).isEmpty());
    }

    @Test
    public void allSourcesFailingReportsTheError() {
        AdLoader2 loader = loader(913, "an: ");
        Result result = new Result();
        loader.loadCallback = result;
        loader.targetCount = 2;
        loader.loadAds(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.ads);
        assertEquals(NativeErrorCode.UNSPECIFIED, result.error);
    }

    static NativeAd2 ad(int unit, String title, float ratio) {
        NativeAdData data = new NativeAdData() {
        };
        data.headline = title;
        data.ratio = ratio;
        data.loadTime = System.currentTimeMillis();
        data.expireDuration = 60000;
        return new NativeAd2(RuntimeEnvironment.getApplication(), unit, data);
    }

    @Test
    public void aNewBatchInThePoolIsSortedByWeightAndExpiredAdsAreDropped() {
        ArrayList<NativeAd2> batch = new ArrayList<>();
        batch.add(ad(914, "low", 1f));
        batch.add(ad(914, "high", 3f));
        NativeAd2 expired = ad(914, "expired", 5f);
        expired.getNativeAdData().loadTime = System.currentTimeMillis() - 120000;
        batch.add(expired);
        AdPool.getInstance().putAds(914, batch);
        ArrayList<NativeAd2> polled = AdPool.getInstance().pollAds(914, 3);
        assertEquals(2, polled.size());
        assertEquals("high", polled.get(0).getNativeAdData().headline);
        assertEquals("low", polled.get(1).getNativeAdData().headline);
    }
}
