package atlas.moses.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import atlas.moses.model.CardData;
import atlas.moses.model.LinkData;
import atlas.moses.view.AtlasInfoFlow;
import atlas.moses.view.flow.holder.AtlasHotWordsView;

import com.mag.activity.WebViewActivity;
import com.pelvabex.cleaner.feeds.CardFeedTest;
import com.taldario.common.content.ContentResource;
import com.tools.g3.AdCampaign;
import com.tools.g3.loading.LoadingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

/**
 * Clicks on the server's cards of the result feed: deep link, in-app web view, offer screen, and the
 * hot-word card with its words, refresh and search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CardClickTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    static ContentResource<?> card(AtlasInfoFlow flow, int type, boolean deepLink) {
        for (Object o : flow.cardAdapter.items) {
            ContentResource<?> item = (ContentResource<?>) o;
            if (item.type == type && item.content instanceof CardData
                    && deepLink == (((CardData) item.content).deepLink != null)) {
                return item;
            }
        }
        throw new AssertionError("no card of type " + type);
    }

    /** The holder the flow's adapter makes and binds for the card, as the list shows it. */
    static RecyclerView.ViewHolder holder(AtlasInfoFlow flow, ContentResource<?> item) {
        int position = flow.cardAdapter.items.indexOf(item);
        RecyclerView.ViewHolder holder = flow.cardAdapter.createViewHolder(flow.recyclerView,
                flow.cardAdapter.getItemViewType(position));
        flow.cardAdapter.bindViewHolder(holder, position);
        return holder;
    }

    Intent click(View view) {
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cardClicksOpenTheDeepLinkTheWebViewOrTheOfferScreen() throws Exception {
        final AtlasInfoFlow flow = CardFeedTest.openResultFeed();
        CardFeedTest.scrollToEnd(flow);
        CardFeedTest.waitFor(() -> CardFeedTest.serverCards(flow) > 5);

        Intent deepLink = click(holder(flow, card(flow, 1, true)).itemView);
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("weather://today", deepLink.getDataString());

        ContentResource<?> article = card(flow, 1, false);
        Intent web = click(holder(flow, article).itemView);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(((CardData) article.content).clickUrl, web.getStringExtra("mag.activity.url"));

        ContentResource<?> offerCard = card(flow, 20, false);
        Intent offer = click(holder(flow, offerCard).itemView);
        assertEquals(LoadingActivity.class.getName(), offer.getComponent().getClassName());
        AdCampaign campaign = (AdCampaign) offer.getSerializableExtra("UnionAdCampaign");
        assertEquals(((CardData) offerCard.content).clickUrl, campaign.clickUrl);
    }

    @Test
    public void offerScreenFollowsTheClickUrlToTheLandingPage() throws Exception {
        AdCampaign campaign = new AdCampaign();
        campaign.subtitle = "Sky Runner";
        campaign.clickUrl = "http://127.0.0.1:" + StandInServer.start()
                + "/feed/click?to=market%3A%2F%2Fdetails%3Fid%3Dcom.example.skyrunner";
        Intent intent = new Intent(app, LoadingActivity.class).putExtra("UnionAdCampaign", campaign);
        LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        CardFeedTest.waitFor(screen::isFinishing);
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.skyrunner", landing.getDataString());

        // without an offer the screen closes at once
        assertTrue(Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class))
                .setup().get().isFinishing());
    }

    @Test
    public void webViewScreenLoadsTheUrlOrClosesWithoutOne() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("mag.activity.url", "https://tips.example.org/ram");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(com.pelvabex.cleaner.R.id.mag_web_view);
        assertEquals("https://tips.example.org/ram", shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class))
                .setup().get().isFinishing());
    }

    static List<String> words(AtlasHotWordsView view) {
        List<String> words = new ArrayList<>();
        for (int r = 0; r < view.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) view.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ViewGroup item = (ViewGroup) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
                words.add(((TextView) item.getChildAt(0)).getText().toString());
            }
        }
        return words;
    }

    @Test
    public void hotWordCardShowsTheCardsWordsOpensThemRefreshesAndSearches() throws Exception {
        AtlasInfoFlow flow = CardFeedTest.openResultFeed();
        ContentResource<?> hotCard = card(flow, 6, false);
        CardData data = (CardData) hotCard.content;
        View card = holder(flow, hotCard).itemView;
        AtlasHotWordsView view = (AtlasHotWordsView) card.findViewById(R.id.atlas_hot_word_trends_area);

        List<String> labels = new ArrayList<>();
        for (LinkData link : data.links) {
            labels.add(link.label);
        }
        List<String> shown = words(view);
        assertTrue(view.getChildCount() > 0 && view.getChildCount() <= 4);
        assertTrue(labels.containsAll(shown));

        Intent word = click(((ViewGroup) view.getChildAt(0)).getChildAt(0));
        assertEquals(WebViewActivity.class.getName(), word.getComponent().getClassName());
        assertEquals(data.links.get(labels.indexOf(shown.get(0))).url, word.getStringExtra("mag.activity.url"));

        card.findViewById(R.id.atlas_hot_word_refresh_layout).performClick();
        assertNotEquals(shown, words(view));

        // the search bar opens the keyword's app, or the fallback page while it is not installed
        Intent search = click(card.findViewById(R.id.atlas_hot_word_search_bar));
        assertEquals(data.startTime, search.getDataString());
        PackageInfo info = new PackageInfo();
        info.packageName = data.imageUrl;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = click(card.findViewById(R.id.atlas_hot_word_search_bar));
        assertEquals(data.imageUrl, launch.getPackage());
    }
}
