/*
 * Shows the post-clean result feed. The consumer passed to AtlasCore.attachFlow builds the card
 * list and installs it with infoFlow.setCards. The list is, in order, a header with the cleaned
 * size, an emergency promo or a preloaded clean ad, a quick-charge card, a usage-access card, a
 * feature-gated booster card and a rate-us card; each card after the header is added only when its
 * condition holds. A native ad that arrives later through adListener is put at the top.
 * onActivityResult refreshes the usage-access card after the access request returns, and onDestroy
 * unhooks the ad listener and disposes the session.
 */
package com.selritec.cache.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.lanvavik.tools.booster.e.a.a.ActionCard;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.LinkCard;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.e.a.a.TwoLineCard;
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
import com.pelvabex.cleaner.ui.BoosterLauncher;
import com.pelvabex.cleaner.widget.ImageRequestManager;
import com.selritec.util.StorageFormatter;
import com.valtaza.ads.loader.CleanAdLoader;
import com.valtaza.ads.loader.TopResultAdLoader;
import com.evlavio.global.utils.ChanceRoller;
import com.evlavio.global.utils.FeatureGate;

import java.util.ArrayList;
import java.util.List;

import org.welberia.appexit.a.PackageUtils;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

public class RubbishCleanResultActivity extends ProcessBaseActivity implements View.OnClickListener {
    /**
     * Looked up in onCreate before attachFlow, and later used by the ad listener and
     * onActivityResult.
     */
    AtlasInfoFlow infoFlow;
    /**
     * Holds the usage-access card's resource. It stays null unless CardFactory returned a card,
     * and onActivityResult refreshes the card only when it is set.
     */
    ContentResource<Card> appExitCard = null;
    long junkSize = 0;
    /**
     * Returned by attachFlow. The charge card's click uses it to remove that card, and onDestroy
     * disposes it; both places check for null.
     */
    FlowSession flowSession;
    Context appContext = null;
    /**
     * Set to true only inside adListener after the first ad is inserted; setCards does not change
     * it.
     */
    private boolean cardsLoaded;
    /**
     * A loaded ad is put at the top of the feed, and it is ignored once the screen is finishing.
     * If the card list is already set, the ad replaces the top card. Otherwise it becomes the top
     * card, and later ads take the first path.
     */
    AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd2 nativeAd) {
            // A null ad, or one that arrives while the screen is finishing, is dropped.
            if (nativeAd != null && !isFinishing()) {
                NativeAdCard card = new NativeAdCard();
                card.nativeAd = nativeAd;
                card.position = 1;
                ContentResource<Card> cn = ItemFactory.create(card);
                if (cardsLoaded) {
                    infoFlow.replaceTopCard(cn);
                    // Scrolls to position 0 so the card just placed at the top is in view.
                    infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
                } else {
                    infoFlow.insertTopCard(cn);
                    infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
                    cardsLoaded = true;
                }
            }
        }

        @Override
        public void onAdFailed(NativeErrorCode errorCode) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, and the header then shows the generic
            // title.
            junkSize = intent.getLongExtra("junk_size", 0);
        }
        setContentView(-1534036441);

        // Must be set before attachFlow, because the card consumer reaches loadCards2, which
        // records a stat with appContext.
        appContext = getApplicationContext();

        findViewById(R.id.back).setOnClickListener(this);

        infoFlow = (AtlasInfoFlow) findViewById(R.id.info_flow);
        // Builds a fresh list on each call, and the order of the adds below is the order of the
        // feed.
        Consumer<AtlasCore> cardsSupplier = new Consumer<AtlasCore>() {
            @Override
            public void accept(AtlasCore atlasCore) {
                List<ContentResource<Card>> cards = new ArrayList<>();

                TwoLineCard headerCard = new TwoLineCard();
                headerCard.summary = getString(-1714756068);
                // A positive size is formatted and highlighted in the title; zero or a negative
                // value uses a fixed string.
                if (junkSize > 0) {
                    String rubbishSize = StorageFormatter.formatSize(junkSize);
                    headerCard.title = UiUtils.getHighlightText(RubbishCleanResultActivity.this,
                            -1783935710, 1, rubbishSize);
                } else {
                    headerCard.title = getString(-1383970629);
                }
                headerCard.secondaryClick = EmptyClickHolder.NO_OP_LISTENER;
                cards.add(ItemFactory.create(headerCard));

                boolean adShown = false;

                // The cloud value defaults to 0f here, while the ad switch below defaults to 1f.
                float emergencyPossibility =
                        CloudProperties.getFloat(getApplicationContext(), "emergency_ads", "ad.showpossibility", 0f);
                if (ChanceRoller.roll(emergencyPossibility)) {
                    PromoCard eCard = EmergencyCardBuilder.buildEmergencyCard(appContext, 8);
                    if (eCard != null) {
                        cards.add(ItemFactory.create(eCard));
                        // Set only when the builder actually returned a card, so a null promo
                        // still lets the clean ad be tried.
                        adShown = true;
                    }
                }

                boolean isDeaSwitchOn = ChanceRoller.roll(CloudProperties.getFloat(getApplicationContext(),
                        "config", "show_ads_in_rubbish_result_possibility", 1f));

                // The preloaded clean ad is added only when no emergency card was added and the
                // second roll passes.
                if (!adShown && isDeaSwitchOn) {
                    loadCards2(cards, getApplicationContext());
                }

                final ChargeCard chargingLocker = QuickChargeCardFactory.createQuickChargeCard(getApplicationContext());
                if (chargingLocker != null) {
                    final ContentResource<Card> chargeResource = ItemFactory.createBasic(chargingLocker);
                    // Both click targets share one handler. It turns on the charging_locker_enable
                    // config, changes the title, hides the card, removes it from the session and
                    // counts stat 10088. Clicks that arrive while finishing are ignored.
                    chargingLocker.secondaryClick = chargingLocker.primaryClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()) {
                                CloudConfigHelper.setConfig(getApplicationContext(), "charging_locker_enable", "true");
                                chargingLocker.title = getString(-1565537135);
                                chargingLocker.visible = false;
                                if (flowSession != null) {
                                    flowSession.dataController.removeCard(chargeResource);
                                }
                                StatCounter.add(getApplicationContext(), 10088, 1);
                            }
                        }
                    };
                    cards.add(chargeResource);
                }
                LinkCard appExitCard2 = CardFactory.createNativeCard(getApplicationContext());
                if (appExitCard2 != null) {
                    final ContentResource<Card> appExitResource = ItemFactory.create(appExitCard2);
                    // Requests usage access with request code 1001; the answer is handled in
                    // onActivityResult.
                    appExitCard2.secondaryClick = appExitCard2.primaryClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()) {
                                PackageUtils.requestUsageAccess(RubbishCleanResultActivity.this, 1001);
                            }
                        }
                    };
                    cards.add(appExitResource);
                    // Kept in the field so onActivityResult can update this card once access is
                    // granted.
                    appExitCard = appExitResource;
                }
                // Stat 10110 is counted each time the booster card is built. Its click counts
                // 10111, opens the booster main screen and finishes this one.
                if (FeatureGate.isEnabled(getApplicationContext())) {
                    View.OnClickListener booterClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatCounter.add(getApplicationContext(), 10111, 1);
                            BoosterLauncher.openBoostMain(getApplicationContext(), 3);
                            finish();
                        }
                    };
                    ActionCard phoneBoosterCard = new ActionCard();
                    phoneBoosterCard.title = getString(-2138832363);
                    phoneBoosterCard.description = getString(-1440107846);
                    phoneBoosterCard.actionText = getString(-1827824041);
                    phoneBoosterCard.primaryClick = booterClick;
                    phoneBoosterCard.secondaryClick = booterClick;
                    cards.add(ItemFactory.create(phoneBoosterCard));
                    StatCounter.add(getApplicationContext(), 10110, 1);
                }
                loadOpCards(getBaseContext(), cards);
                loadRateUsCard(getApplicationContext(), cards);
                // Empties the session's current card list before the new list is handed to
                // infoFlow.
                atlasCore.session.cardList.clear();
                infoFlow.setCards(cards);
            }
        };
        // The layout, properties, data source and adapter are all set before attachFlow, which
        // receives the card consumer.
        AtlasCore core = new AtlasCore(this, "tc_flow");
        core.layoutId = R.layout.atlas_default_info_flow_view;
        core.propFile = FlowConfig.getInstance();
        core.dataSource = new OffsetEventReporter(60100);
        core.flowFactory = new CardAdapter(core, FlowConfig.MODE_BOOST_CLEAN_VIEW);
        flowSession = core.attachFlow(infoFlow, cardsSupplier);
        StatCounter.add(getApplicationContext(), 10114, 1);
        View finishBtn = findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        BoostViewBinder.bind(finishBtn);
        // Registered only after the flow is attached, because an arriving ad writes into infoFlow;
        // onDestroy removes it again.
        CleanAdLoader.getInstance(getApplicationContext()).listeners.add(adListener);
        TopResultAdLoader.getInstance(getApplicationContext()).load();
    }

    @Override
    public void onClick(View view) {
        // The back view and the finish button both close the screen with no extra work.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.finish_btn:
                finish();
                break;
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses only an ad that CleanAdLoader has already loaded and does not start a load. Each
     * resulting card is appended, and stat 10109 is counted once when at least one card was added.
     */
    private void loadCards2(List<ContentResource<Card>> cards, Context context) {
        List<NativeAdCard> adCards = new ArrayList<>();
        NativeAd2 ad = CleanAdLoader.getInstance(context).getLoadedAd();
        if (ad != null) {
            CardListUtil.addCard(13, adCards, ad);
        }
        if (adCards.size() > 0) {
            for (NativeAdCard adCard : adCards) {
                cards.add(ItemFactory.create(adCard));
            }
            StatCounter.add(appContext, 10109, 1);
        }
    }

    /**
     * Appended after all other cards, and only when the factory returns a card.
     */
    private void loadRateUsCard(Context context, List<ContentResource<Card>> cards) {
        RateUsCard card = RateUsCardFactory.createRateUsCard(context);
        if (card != null) {
            cards.add(ItemFactory.createBasic(card));
        }
    }

    private void loadOpCards(Context context, List<ContentResource<Card>> cards) {
        List<Card> opCards = new ArrayList<>();
        if (!opCards.isEmpty()) {
            for (Card opCard : opCards) {
                cards.add(ItemFactory.createBasic(opCard));
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context rather
     * than an activity.
     */
    public static void start(Context appContext, long rubbishSize) {
        ComponentName comp = new ComponentName(appContext, RubbishCleanResultActivity.class);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        intent.putExtra("junk_size", rubbishSize);
        appContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later ads from reaching this destroyed activity. The session
        // is then disposed if attach produced one.
        ImageRequestManager.getInstance(getApplicationContext()).clearCache();
        CleanAdLoader.getInstance(getApplicationContext()).removeListener(adListener);
        if (flowSession != null) {
            flowSession.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1001, when the usage-access card exists and the API level is 21 or
        // higher. It refreshes the card only if access is now granted.
        if (requestCode == 1001 && appExitCard != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (PackageUtils.hasUsageAccess(getApplicationContext()) && infoFlow != null) {
                infoFlow.updateCard(appExitCard);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
