/*
 * Shows the result screen after a boost as a feed of cards. onCreate reads the freed amount from
 * the launching intent, sets up an AtlasCore flow and, once the flow is attached, fills it through
 * buildResultCards. Which cards appear depends on cloud-read probabilities, ads already loaded,
 * and factories that may return null. A listener on BoostAdLoader pushes later-loaded native ads
 * to the top through insertNativeAd; onDestroy removes that listener and disposes the flow. The
 * usage-access card's request code 1001 ties it to onActivityResult, which refreshes that card.
 */
package com.pelvabex.cleaner.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.FlowSession;
import atlas.moses.view.AtlasInfoFlow;

import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.tools.booster.e.a.CardListUtil;
import com.lanvavik.tools.booster.e.a.EmergencyCardBuilder;
import com.lanvavik.tools.booster.e.a.EmptyClickHolder;
import com.lanvavik.tools.booster.e.a.QuickChargeCardFactory;
import com.lanvavik.tools.booster.e.a.RateUsCardFactory;
import com.lanvavik.tools.booster.viewholder.CardFactory;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.ImageCard;
import com.lanvavik.tools.booster.e.a.a.LinkCard;
import com.pelvabex.cleaner.cpu.ui.AnimStatFrameLayout;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.e.a.a.TextCard;
import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.utils.UiUtils;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.core.Consumer;
import com.cloud.property.CloudProperties;
import com.pelvabex.cleaner.BoostViewBinder;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.cpu.ui.ItemFactory;
import com.pelvabex.cleaner.feeds.CardAdapter;
import com.pelvabex.cleaner.feeds.FlowConfig;
import com.pelvabex.cleaner.feeds.OffsetEventReporter;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.pelvabex.cleaner.widget.ImageRequestManager;
import com.valtaza.ads.loader.BoostAdLoader;
import com.valtaza.ads.loader.TopResultAdLoader;
import com.evlavio.global.utils.ChanceRoller;
import com.ultron.rv3.core.RvHelper;
import com.ultron.rv3.model.RvProfile;

import java.util.ArrayList;
import java.util.List;

import org.welberia.appexit.a.PackageUtils;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * 加速结果页面, 内容由Card Feed组成.
 */
public class BoostResultActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Set by the first insertNativeAd. After that, a new ad replaces the top card instead of
     * inserting another one above the feed.
     */
    private boolean hasShownAds = false;

    private AnimStatFrameLayout animHolder;
    AtlasInfoFlow infoFlow;
    FlowSession flowManager;

    /**
     * Holds the usage-access card item so onActivityResult can ask the feed to redraw it. It stays
     * null when CardFactory returned no card.
     */
    ContentResource<Card> boostCard = null;
    /**
     * Read from the "ramfree" extra, defaulting to 0 when the extra is absent.
     */
    long ramFreeBytes = 0L;
    /**
     * Loaded once in onCreate and passed to RvHelper.isEligible when choosing the ads card text.
     */
    RvProfile adRequest = null;

    Context appContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);

        Intent it = getIntent();
        if (it != null) {
            ramFreeBytes = it.getLongExtra("ramfree", 0);
        }

        appContext = getApplicationContext();
        adRequest = RvHelper.loadProfile(getApplicationContext());

        findViewById(R.id.back).setOnClickListener(this);
        infoFlow = (AtlasInfoFlow) findViewById(R.id.info_flow);

        AtlasCore atlasCore = new AtlasCore(this, "tc_flow");
        atlasCore.layoutId = R.layout.atlas_default_info_flow_view;
        atlasCore.propFile = FlowConfig.getInstance();
        atlasCore.dataSource = new OffsetEventReporter(60200);
        atlasCore.flowFactory = new CardAdapter(atlasCore, FlowConfig.MODE_BOOST_VIEW);
        // The consumer runs when the flow is ready. Only then are the cards built into a fresh
        // list and handed to infoFlow through setCards.
        flowManager = atlasCore.attachFlow(infoFlow, new Consumer() {
            @Override
            public final void accept(Object t) {
                AtlasCore flow = (AtlasCore) t;
                ArrayList<ContentResource<Card>> cards = new ArrayList<ContentResource<Card>>();
                buildResultCards(BoostResultActivity.this, cards);
                BoostResultActivity.this.infoFlow.setCards(cards);
            }
        });

        View btn = findViewById(R.id.finish_btn);
        btn.setOnClickListener(this);
        BoostViewBinder.bind(btn);

        // The loader is a shared instance, so this listener stays registered until onDestroy
        // removes it.
        BoostAdLoader.getInstance(getApplicationContext()).listeners.add(nativeAdListener);
        TopResultAdLoader.getInstance(getApplicationContext()).load();
    }

    /**
     * 构建Feed的Cards
     */
    static void buildResultCards(final BoostResultActivity activity, List<ContentResource<Card>> cards) {
        // Header card, just text card.
        TextCard headerCard = new TextCard();
        headerCard.summary = activity.getString(R.string.t2a_boost_perform_result_boosted);
        // The freed amount is multiplied by 1024 before formatting: with ramFreeBytes = 512,
        // formatSize receives 524288.
        headerCard.title = UiUtils.getHighlightText(activity, R.string.perf_cleanjunk_summary, 1, CardActions.formatSize(activity.ramFreeBytes * 1024));
        headerCard.secondaryClick = EmptyClickHolder.NO_OP_LISTENER;
        final ContentResource<Card> header = ItemFactory.create(headerCard);
        cards.add(header);

        // Emergency card.
        boolean shouldShowAd = ChanceRoller.roll(CloudProperties.getFloat(
                activity.getApplicationContext(),
                "emergency_ads",
                "ad.showpossibility",
                0f)
        );

        // The roll uses the cloud float "ad.showpossibility" under "emergency_ads", falling back
        // to 0f. hasShownAd becomes true only when the builder actually returned a card, and it
        // then skips the native ad section below.
        boolean hasShownAd = false;
        if (shouldShowAd) {
            final PromoCard emergencyCard = EmergencyCardBuilder.buildEmergencyCard(activity.appContext, 2);
            if (emergencyCard != null) {
                cards.add(ItemFactory.create(emergencyCard));
                hasShownAd = true;
            }
        }

        // Ads
        boolean canShowAd = ChanceRoller.roll(CloudProperties.getFloat(
                activity.getApplicationContext(),
                "config",
                "show_ads_in_boost_result_possibility",
                1f)
        );
        // Native ads are added here only when no emergency card went in and the second roll passes
        // (its default is 1f). So this method never adds both an emergency card and a native ad
        // card.
        if (!hasShownAd && canShowAd) {
            final Context applicationContext = activity.getApplicationContext();

            List<NativeAdCard> nativeAdCards = new ArrayList<NativeAdCard>();
            // Only an ad that has already loaded is used here. One that finishes loading later
            // arrives through nativeAdListener instead.
            final NativeAd2 ad = BoostAdLoader.getInstance(applicationContext).getLoadedAd();
            if (ad != null) {
                CardListUtil.addCard(2, nativeAdCards, ad);
            }

            // The counter is bumped only when the list ended up non-empty, meaning at least one ad
            // card entered the feed.
            if (nativeAdCards.size() > 0) {
                for (NativeAdCard card : nativeAdCards) {
                    cards.add(ItemFactory.create(card));
                }

                StatCounter.add(activity.appContext, 10086, 1);
            }
        }

        // Charging bar.
        ChargeCard chargeCard = QuickChargeCardFactory.createQuickChargeCard(activity.getApplicationContext());
        if (chargeCard != null) {
            // Kept final so the click handler can send an update for this exact item.
            final ContentResource<Card> chargeItem = ItemFactory.createBasic(chargeCard);
            // Set click listener.
            final ChargeCard chargeCard1 = chargeCard;
            // A tap writes charging_locker_enable=true to the config service, changes the card's
            // title, hides the card and asks the flow to re-render this item. A tap while the
            // activity is finishing is ignored.
            chargeCard1.primaryClick = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (activity.isFinishing()) {
                        return;
                    }

                    CloudConfigHelper.setConfig(activity.getApplicationContext(), "charging_locker_enable", "true");
                    chargeCard1.title = activity.getString(R.string.quick_charge_card_current_title);
                    chargeCard1.visible = false;
                    if (activity.flowManager != null) {
                        activity.flowManager.dataController.sendCardUpdate(chargeItem);
                    }
                    StatCounter.add(activity.getApplicationContext(), 10088, 1);
                }
            };
            // chargeCard and chargeCard1 are the same object, so this copies the handler just set
            // onto the secondary click area.
            chargeCard1.secondaryClick = chargeCard.primaryClick;
            cards.add(chargeItem);
        }

        LinkCard nativeCard = CardFactory.createNativeCard(activity.getApplicationContext());
        if (nativeCard != null) {
            ContentResource<Card> nativeCardItem = ItemFactory.create(nativeCard);
            // Set click listener.
            final LinkCard nativeCard1 = nativeCard;
            nativeCard1.primaryClick = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (activity.isFinishing()) {
                        return;
                    }

                    // Request code 1001 is matched in onActivityResult, which refreshes this card
                    // after the user returns.
                    PackageUtils.requestUsageAccess(activity, 1001);
                }
            };
            nativeCard1.secondaryClick = nativeCard1.primaryClick;
            cards.add(nativeCardItem);
            activity.boostCard = nativeCardItem;
        }

        // Ads card.
        ImageCard adsCard = new ImageCard();
        // title doubles as a marker: it stays null unless the boacname variant is chosen, and the
        // fallback below then fills in the default strings.
        adsCard.title = null;
        if (RvHelper.isEligible(activity.getApplicationContext(), activity.adRequest)) {
            adsCard.title = activity.getString(R.string.card_ads_title_boacname);
            adsCard.text = activity.getString(R.string.card_ads_text_boacname);
        } else if (RvHelper.isTestEnabled()) {
            // Randomly pick one of the two variants.
            int bucket = (int) (SystemClock.elapsedRealtime() % 2);
            // elapsedRealtime modulo 2 gives 0 or 1. For example, 12346 ms gives 0 and picks the
            // variant, while 12345 gives 1 and leaves title null for the default text.
            if (bucket == 0) {
                adsCard.title = activity.getString(R.string.card_ads_title_boacname);
                adsCard.text = activity.getString(R.string.card_ads_text_boacname);
            }
        }
        if (adsCard.title == null) {
            adsCard.title = activity.getString(R.string.card_ads_title);
            adsCard.text = activity.getString(R.string.card_ads_text);
        }
        cards.add(ItemFactory.createBasic(adsCard));

        // Dynamic card.
        activity.getBaseContext();
        List<PromoCard> dynamicCardItems = new ArrayList<PromoCard>();
        if (!dynamicCardItems.isEmpty()) {
            for (PromoCard card : dynamicCardItems) {
                cards.add(ItemFactory.createBasic(card));
            }
        }

        // Rate us.
        RateUsCard rateUsCard = RateUsCardFactory.createRateUsCard(activity.getApplicationContext());
        // The rate-us card is added last, and only when the factory returns one.
        if (rateUsCard != null) {
            cards.add(ItemFactory.createBasic(rateUsCard));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.finish_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press calls finish directly instead of going through the superclass handler.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animHolder != null) {
            AnimStatFrameLayout holder = animHolder;
            holder.animStatListener = null;
            if (holder.animator != null && holder.animator.isRunning()) {
                holder.animator.end();
            }
        }
        ImageRequestManager.getInstance(this.getApplicationContext()).clearCache();

        // Clean ad listener
        BoostAdLoader.getInstance(getApplicationContext()).removeListener(nativeAdListener);

        if (flowManager != null) {
            flowManager.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The usage-access card is refreshed only on return from request 1001, on Lollipop or
        // later, and only if access is now granted. Otherwise the card stays as it was.
        if (requestCode == 1001 && boostCard != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!PackageUtils.hasUsageAccess(getApplicationContext())) {
                return;
            }

            if (infoFlow != null) {
                infoFlow.updateCard(boostCard);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    AdLoadListener nativeAdListener = new AdLoadListener() {
        @Override
        public final void onAdLoaded(NativeAd2 nativeAd) {
            // Ads that arrive once the activity is finishing are dropped.
            if (nativeAd != null && !isFinishing()) {
                // Insert an ads card to feed.
                insertNativeAd(BoostResultActivity.this, nativeAd);
            }
        }

        @Override
        public final void onAdFailed(NativeErrorCode errorCode) {
        }
    };

    static void insertNativeAd(final BoostResultActivity activity, final NativeAd2 nativeAd) {
        final NativeAdCard nativeAdCard = new NativeAdCard();
        nativeAdCard.nativeAd = nativeAd;
        nativeAdCard.position = 1;
        final ContentResource<Card> content = ItemFactory.create(nativeAdCard);
        // Insert ads to the top position.
        if (activity.hasShownAds) {
            activity.infoFlow.replaceTopCard(content);
            activity.infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
        } else {
            activity.infoFlow.insertTopCard(content);
            activity.infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
            activity.hasShownAds = true;
        }
    }
}
