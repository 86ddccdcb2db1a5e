package org.galvalor.stark.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.image.ImageLoaderHolder;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.AdRequestParams;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.NativeAdFactory;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.ads.PlainAd;
import org.standin.server.StandInServer;

/**
 * Frequency caps as the feed sets them (FrequencyCapper.capConfigs), and the image helper.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCapperTest {

    static NativeAd2 ad(int slot, String title) {
        NativeAdData data = new NativeAdData() {
        };
        data.headline = title;
        data.loadTime = System.currentTimeMillis();
        data.expireDuration = 60000;
        return new NativeAd2(RuntimeEnvironment.getApplication(), slot, data);
    }

    @Test
    public void anAdShownOnceIsCappedAndKeptAsAFallback() {
        FrequencyCapper capper = FrequencyCapper.getInstance();
        capper.capConfigs.put(931, new CapConfig(0, 1, 0, 0));
        NativeAd2 first = ad(931, "same");
        NativeAd2 again = ad(931, "same");
        assertSame(first, capper.filterAd(first));
        assertNull(capper.filterAd(again));
        assertSame(again, AdPool.getInstance().fallbackAds.get(931).get(0));
        assertNotNull(capper.filterAd(ad(931, "other")));
    }

    @Test
    public void aPlacementServingTheSameAdTooOftenCoolsDown() {
        FrequencyCapper capper = FrequencyCapper.getInstance();
        capper.capConfigs.put(932, new CapConfig(0, 0, 2, 30000));
        Map<String, Object> params = new HashMap<>();
        params.put("fb_placement_id", "cool_fb");
        params.put("ad_unit_id", 932);
        AdRequestParams request = new AdRequestParams(AdNetworkType.FACEBOOK_NATIVE, params);
        capper.recordAndFilter(ad(932, "repeat"), request);
        capper.recordAndFilter(ad(932, "repeat"), request);
        final NativeErrorCode[] error = new NativeErrorCode[1];
        assertNull(NativeAdLoader.loadAdapter(RuntimeEnvironment.getApplication(), request, new NativeAdFactory.LoadListener() {
            @Override
            public void onLoaded(List<? extends BaseNativeAd> adList) {
            }

            @Override
            public void onError(NativeErrorCode code) {
                error[0] = code;
            }
        }));
        assertEquals(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND, error[0]);
    }

    @Test
    public void loadsAnAdImageIntoItsView() throws Exception {
        StandInServer.start();
        // a new ImageLoader: the process's one may hold a batched delivery that an earlier test's
        // end dropped from the main looper, after which it delivers nothing
        java.lang.reflect.Field f = ImageLoaderHolder.class.getDeclaredField("imageLoader");
        f.setAccessible(true);
        f.set(null, null);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoadUtil.loadImageUrl(new PlainAd("facebook", "img", 0).iconUrl, view);
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(view.getDrawable());
    }
}
