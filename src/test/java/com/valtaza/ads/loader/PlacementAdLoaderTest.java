package com.valtaza.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.ViewBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's placements: each loader builds its request from feeds_ads.prop / onetap_ad.prop
 * through AdRequestFactory, loads its ad and hands it out until it has been shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementAdLoaderTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachPlacementLoadsItsAdFromItsPropFile() {
        Context context = RuntimeEnvironment.getApplication();
        TopResultAdLoader.getInstance(context).load();
        BoostAdLoader.getInstance(context).load();
        CleanAdLoader.getInstance(context).load();
        CpuCoolAdLoader.getInstance(context).load();
        idle();
        assertEquals("Ad 1 of main_top_fb", TopResultAdLoader.getInstance(context).getLoadedAd().getNativeAdData().headline);
        assertEquals("Ad 1 of boost_top_fb", BoostAdLoader.getInstance(context).getLoadedAd().getNativeAdData().headline);
        assertEquals("Ad 1 of clean_top_fb", CleanAdLoader.getInstance(context).getLoadedAd().getNativeAdData().headline);
        assertEquals("Ad 1 of cpu_cool_top_fb", CpuCoolAdLoader.getInstance(context).getLoadedAd().getNativeAdData().headline);
    }

    @Test
    public void aShownAdIsReplacedByTheNextLoadAndAnUnshownOneIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopResultAdLoader loader = TopResultAdLoader.getInstance(activity);
        loader.load();
        idle();
        NativeAd2 first = loader.getLoadedAd();
        assertNotNull(first);
        loader.load();
        idle();
        assertSame(first, loader.getLoadedAd());

        FrameLayout card = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        card.addView(title);
        activity.setContentView(card);
        ViewBinder.ViewBinderBuilder binder = new ViewBinder.ViewBinderBuilder(card);
        binder.titleId = title.getId();
        first.prepare(binder.build());
        idle();
        idle();
        assertNull(loader.getLoadedAd());
        loader.load();
        idle();
        assertNotNull(loader.getLoadedAd());
        assertNotSame(first, loader.getLoadedAd());
    }
}
