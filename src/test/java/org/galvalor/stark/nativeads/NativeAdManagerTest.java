package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.nativeads.listener.AdLoaderCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An ad with its view binder: NativeAdManagerHolder loads it, NativeAdWrapper makes, binds and
 * registers its view, and the view's impression and click reach the ad's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    NativeAdWrapper loaded;
    int impressions;
    int clicks;

    @Test
    public void bindsTheAdIntoItsViewAndTracksImpressionAndClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewBinder.ViewBinderBuilder binder = new ViewBinder.ViewBinderBuilder(R.layout.interstitial_custom_native_ad_activity);
        binder.titleId = R.id.textview_title;
        binder.summaryId = R.id.textview_summary;
        binder.mainImageId = R.id.imageView_banner;
        binder.iconId = R.id.imageView_icon;
        binder.setCta(R.id.button_install, "Get");
        RequestConfig.Builder config = new RequestConfig.Builder();
        config.showImages = false;
        NativeAdManagerHolder holder = new NativeAdManagerHolder.Builder(activity, binder.build())
                .withPlacementTimeout("an:bind_a", 5000).withRequestConfig(config.build()).build();
        holder.manager.listener = new AdLoaderCallback() {
            @Override
            public void onAdLoaded(NativeAdWrapper ad) {
                loaded = ad;
            }

            @Override
            public void onAdFailed() {
            }
        };
        holder.manager.loader.startRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loaded);

        View view = loaded.getAdView();
        activity.setContentView(view);
        loaded.bindView(view);
        loaded.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onImpression(View v) {
                impressions++;
            }

            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        loaded.registerView(view);
        assertEquals("Ad 1 of bind_a", ((TextView) view.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.button_install)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, impressions);
        assertTrue(view.performClick());
        assertEquals(1, clicks);
    }
}
