package com.valtaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valtaza.ads.FeedsAdsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The locker and weather ad units of com.valtaza.AdLoader2, configured by stark_locker.prop, and
 * the ad configs taking a new prop file on reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoader2Test {

    NativeAd2 loaded;

    @Test
    public void theWeatherUnitLoadsFromItsStrategy() {
        Context context = RuntimeEnvironment.getApplication();
        AdLoader2 loader = new AdLoader2(context, 131075);
        loader.setAdListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 ad) {
                loaded = ad;
            }

            @Override
            public void onAdFailed(NativeErrorCode error) {
            }
        });
        loader.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(loaded);
        assertEquals(131075, loaded.getSlotId());
        assertEquals("Ad 1 of weather_fb", loaded.getNativeAdData().headline);
        loader.destroy();
    }

    @Test
    public void configsReadANewPropFileOnReset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(10, StarkConfig.getInstance(context).getInt("charging.locker.ad.source.timeout.second", 0));
        assertEquals("an:boost_top_fb,al:boost_top_al", FeedsAdsConfig.getInstance(context).getString("boost.result.feeds.top.ad.str", ""));
        File stark = write(context, "stark_locker.prop", "charging.locker.ad.source.timeout.second=4\n");
        File feeds = write(context, "feeds_ads.prop", "boost.result.feeds.top.ad.str=\n");
        try {
            StarkConfig.reset(context);
            FeedsAdsConfig.reset(context);
            assertEquals(4, StarkConfig.getInstance(context).getInt("charging.locker.ad.source.timeout.second", 0));
            assertEquals(3600000L, StarkConfig.getInstance(context).getExpireTimeMillis());
            assertEquals("an:default", FeedsAdsConfig.getInstance(context).getString("boost.result.feeds.top.ad.str", "an:default"));
        } finally {
            stark.delete();
            feeds.delete();
            StarkConfig.reset(context);
            FeedsAdsConfig.reset(context);
        }
    }

    static File write(Context context, String name, String text) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }
}
