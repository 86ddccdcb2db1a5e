package com.pelvabex.cleaner.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import atlas.moses.helper.ScaleAnimations;
import atlas.moses.model.CardData;
import atlas.moses.view.AtlasInfoFlow;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.ui.BoostResultActivity;
import com.taldario.common.content.ContentResource;
import com.valtaza.ads.FeedsAdsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import java.util.concurrent.Callable;

import org.galvalor.stark.nativeads.NativeAd2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.FeedHandler;
import org.standin.server.StandInServer;

/**
 * The card feed of the boost result screen: the screen's own cards, the server's pages with native
 * ads at the prop file's slots, load-more at the end, and the retry footer after a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFeedTest {

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the boost result screen and waits for the first page of the feed. */
    public static AtlasInfoFlow openResultFeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostResultActivity.class)
                .putExtra("ramfree", 300 * 1024L);
        BoostResultActivity activity = Robolectric.buildActivity(BoostResultActivity.class, intent).setup().get();
        final AtlasInfoFlow flow = (AtlasInfoFlow) activity.findViewById(R.id.info_flow);
        waitFor(() -> serverCards(flow) > 0);
        return flow;
    }

    public static int serverCards(AtlasInfoFlow flow) {
        int n = 0;
        for (Object o : flow.cardAdapter.items) {
            if (((ContentResource<?>) o).content instanceof CardData) {
                n++;
            }
        }
        return n;
    }

    static int adIndex(AtlasInfoFlow flow) {
        for (int i = 0; i < flow.cardAdapter.items.size(); i++) {
            if (((ContentResource<?>) flow.cardAdapter.items.get(i)).content instanceof NativeAd2) {
                return i;
            }
        }
        return -1;
    }

    public static void scrollToEnd(AtlasInfoFlow flow) {
        flow.recyclerView.scrollToPosition(flow.cardAdapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void restartServerAndConfig() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        if (new File(app.getFilesDir(), "feeds_ads.prop").delete()) {
            FeedsAdsConfig.reset(app);
        }
    }

    @Test
    public void resultScreenShowsItsCardsAdsAndServerPagesAndLoadsMoreAtTheEnd() throws Exception {
        // the feed's ads without the boost slot's frequency cap (102#a.f.en), which the plain
        // stand-in ads would hit
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("feeds_ads.prop");
             OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "feeds_ads.prop"))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.write("\n102#a.f.en=0\n".getBytes("UTF-8"));
        }
        FeedsAdsConfig.reset(app);
        final AtlasInfoFlow flow = openResultFeed();

        // the screen's own header card comes first, then the server's first page
        ContentResource<?> header = (ContentResource<?>) flow.cardAdapter.items.get(0);
        assertEquals(-2, header.type);
        assertEquals(FeedHandler.PAGE_SIZE, serverCards(flow));
        assertEquals(0, FeedHandler.lastRequest().getInt("page"));
        // the flow's native ads load beside the first page and fill the slots of the next page
        // that has none yet
        waitFor(() -> adIndex(flow) >= 0 || flow.dataController.adState.getAdCount() > 0);

        scrollToEnd(flow);
        waitFor(() -> serverCards(flow) > FeedHandler.PAGE_SIZE);
        // tc_flow.prop: a page's first ad comes after v3.ad.rule.fst.scr (1) of its cards
        int cardsBeforeAd = 0;
        for (int i = 0; i < adIndex(flow); i++) {
            if (((ContentResource<?>) flow.cardAdapter.items.get(i)).content instanceof CardData) {
                cardsBeforeAd++;
            }
        }
        assertEquals(1, cardsBeforeAd % FeedHandler.PAGE_SIZE);
        assertEquals(2 * FeedHandler.PAGE_SIZE, serverCards(flow));
        assertEquals(1, FeedHandler.lastRequest().getInt("page"));
    }

    @Test
    public void failedLoadShowsTheRetryFooterAndATapLoadsThePageAgain() throws Exception {
        final AtlasInfoFlow flow = openResultFeed();
        StandInServer.stop();
        scrollToEnd(flow);
        waitFor(() -> !flow.loadingFooter.loading);
        assertFalse(flow.loadingFooter.loading);
        TextView footerText = (TextView) flow.loadingFooter.findViewById(atlas.moses.R.id.atlas_card_title);
        assertEquals(flow.getContext().getString(R.string.app_plus__network_timeout), footerText.getText().toString());
        assertEquals(FeedHandler.PAGE_SIZE, serverCards(flow));

        StandInServer.start();
        flow.loadingFooter.performClick();
        waitFor(() -> serverCards(flow) > FeedHandler.PAGE_SIZE);
        assertTrue(flow.loadingFooter.loading);
        assertEquals(2 * FeedHandler.PAGE_SIZE, serverCards(flow));
    }

    @Test
    public void theFooterGoesAwayAfterTheLastPage() throws Exception {
        final AtlasInfoFlow flow = openResultFeed();
        for (int page = 1; page < 4 && flow.cardAdapter.footer != null; page++) {
            final int before = flow.cardAdapter.items.size();
            scrollToEnd(flow);
            waitFor(() -> flow.cardAdapter.items.size() > before || flow.cardAdapter.footer == null);
        }
        // 12 cards: pages of 5, 5 and 2, then an empty page ends the feed
        assertEquals(12, serverCards(flow));
        assertEquals(null, flow.cardAdapter.footer);
        assertFalse(flow.canLoadMore());
    }

    @Test
    public void aLoadedPageStampsTheFeedsNewTotalOnItsCards() throws Exception {
        final AtlasInfoFlow flow = openResultFeed();
        scrollToEnd(flow);
        waitFor(() -> serverCards(flow) > FeedHandler.PAGE_SIZE);
        // the cards of the second page carry the item count it brings the feed to (existing plus
        // new) in the upper 16 bits of their flags
        ContentResource<?> last = null;
        for (Object o : flow.cardAdapter.items) {
            if (((ContentResource<?>) o).content instanceof CardData) {
                last = (ContentResource<?>) o;
            }
        }
        assertEquals(flow.cardAdapter.items.size(), ((CardData) last.content).flags >>> 16);
    }

    @Test
    public void aSlotThatTheNextSlidesOverShrinksButStaysShown() {
        View slot = new View(RuntimeEnvironment.getApplication());
        ScaleAnimations.scaleTo(null, slot);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(String.valueOf(slot.getScaleX()), slot.getScaleX() > 0.5f && slot.getScaleX() < 1f);
        assertEquals(slot.getScaleX(), slot.getScaleY(), 0f);
    }
}
