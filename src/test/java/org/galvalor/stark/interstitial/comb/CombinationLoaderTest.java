package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.image.ImageLoaderHolder;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.standin.server.StandInServer;

/**
 * The combination ad: CombinationLoader walks a strategy string, keeps the ad per unit, and
 * CachedAd.show() opens NativeAdActivity, which shows the ad and reports shown, clicked, closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinationLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Volley's ImageLoader (one per process) drops every later answer when a test before this one
     * ended with its batched delivery still queued on the main looper: each test starts a new one.
     */
    @Before
    public void newImageLoader() throws Exception {
        java.lang.reflect.Field f = ImageLoaderHolder.class.getDeclaredField("imageLoader");
        f.setAccessible(true);
        f.set(null, null);
    }

    static final class Result implements CombinationLoader.CombinationLoaderListener, CachedAd.CachedAdListener {
        CachedAd ad;
        String error;
        final List<String> events = new ArrayList<>();

        @Override
        public void onFailed(String errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onLoaded(CachedAd cachedAd) {
            ad = cachedAd;
        }

        @Override
        public void onShown() {
            events.add("shown");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }
    }

    static Result load(int unit, String strategy) throws InterruptedException {
        CombinationStrategy.StrategyBuilder builder = new CombinationStrategy.StrategyBuilder().setPlacements(strategy, 5000);
        Result result = new Result();
        new CombinationLoader(RuntimeEnvironment.getApplication(), builder.build(), unit).load(result);
        // the banner and icon come from the stand-in server on Volley's threads
        for (int i = 0; i < 200 && result.ad == null && result.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return result;
    }

    @Test
    public void showsTheCachedNativeAdAndReportsShownClickedClosed() throws Exception {
        Result result = load(921, "an1: ,an0:comb_fb");
        assertNotNull(result.error, result.ad);
        assertEquals(1, result.ad.type);
        assertEquals(AdNetworkType.FACEBOOK_NATIVE, result.ad.nativeAd.getAdNetworkType());
        assertSame(result.ad, InterstitialCache.getInstance().get(921));
        assertTrue(result.ad.nativeAd.getNativeAdData().mainImage.drawable instanceof BitmapDrawable);

        result.ad.listener = result;
        result.ad.show();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, intent).setup();
        NativeAdActivity activity = controller.get();
        assertEquals("Ad 1 of comb_fb", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.button_install)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(InterstitialCache.getInstance().get(921));
        activity.findViewById(R.id.native_root_view).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[shown, clicked, closed]", result.events.toString());
    }

    @Test
    public void theCloseButtonFinishesAnAdmobNativeAd() throws Exception {
        Result result = load(925, "ab0:comb_ab");
        assertNotNull(result.error, result.ad);
        assertEquals(AdNetworkType.ADMOB_NATIVE, result.ad.nativeAd.getAdNetworkType());
        result.ad.show();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.button_close).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheInterstitialOfAnInterstitialEntry() throws Exception {
        Result result = load(924, "ab1:inter_ab,an0:native_fb");
        assertNotNull(result.error, result.ad);
        assertEquals(2, result.ad.type);
        result.ad.listener = result;
        result.ad.show();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the interstitial stand-in's full-screen ad: title, text, call to action, close
        ActivityController<org.standin.ads.InterstitialAdActivity> controller =
                Robolectric.buildActivity(org.standin.ads.InterstitialAdActivity.class, intent).setup();
        android.widget.LinearLayout root = (android.widget.LinearLayout)
                ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad 1 of inter_ab", ((TextView) root.getChildAt(0)).getText().toString());
        root.getChildAt(2).performClick();
        controller.pause().stop().destroy();
        assertEquals("[shown, clicked, closed]", result.events.toString());
        assertNull(InterstitialCache.getInstance().get(924));
    }

    @Test
    public void aMalformedLastEntryStillLoadsTheGroupBeforeIt() throws Exception {
        Result result = load(922, "an0:group_fb,broken");
        assertNotNull(result.error, result.ad);
        assertEquals("Ad 1 of group_fb", result.ad.nativeAd.getNativeAdData().headline);
    }

    @Test
    public void aStrategyWithNothingLoadableFails() throws Exception {
        Result result = load(923, "an0: ,xx0:nothing");
        assertNull(result.ad);
        assertNotNull(result.error);
    }
}
