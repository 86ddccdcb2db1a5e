package com.freeswipe.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.freeswipe.shuffle.event.ShuffleEventListener;
import com.freeswipe.shuffle.event.ShuffleEvents;
import com.pelvabex.cleaner.R;

import org.galvalor.stark.nativeads.NativeAd2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsActivityTest {

    @After
    public void tearDown() {
        ShuffleEvents.listener = null;
    }

    /** Job: the shuffle-ad screen loads an ad through the ad stand-ins and reports what it shows. */
    @Test
    public void shuffleScreenShowsAnAdAndReportsItsEvents() {
        final List<String> events = new ArrayList<>();
        ShuffleEvents.listener = new ShuffleEventListener() {
            public void onEntranceClick() { events.add("entrance"); }
            public void onAdImpression(NativeAd2 ad) { events.add("impression"); }
            public void onEndClick() { events.add("end"); }
            public void onShuffleShown() { events.add("shown"); }
            public void onAdShown(NativeAd2 ad) { events.add("ad"); }
            public void onAdClick() { events.add("click"); }
            public void onShowFailed() { events.add("failed"); }
            public void onFacebookClickFailed() { }
            public void onFacebookNotShown() { }
            public void onLightClick() { }
            public void onLightShown() { }
        };
        RandomFbAdsActivity activity = Robolectric.buildActivity(RandomFbAdsActivity.class).setup().get();
        for (int i = 0; i < 50 && !events.contains("ad"); i++) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_root).getVisibility());
        assertEquals(Arrays.asList("entrance", "shown", "ad"), events.subList(0, 3));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("end", events.get(events.size() - 1));
    }
}
