/*
 * Shows the result screen after a CPU cool-down. It reads the dropped temperature and two flags
 * from the launching intent, then builds a card feed through AtlasCore; its consumer assembles the
 * cards in a fixed order and hands them to the AtlasInfoFlow view. A listener registered on the
 * shared CpuCoolAdLoader can push a late-loaded native ad to the top of that feed, and onDestroy
 * unregisters it and disposes the flow session. The usage-access card asks for permission with
 * request code 1001, and onActivityResult uses the stored exitCard to refresh that card once
 * access is granted.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import atlas.moses.core.AtlasCore;
import atlas.moses.core.FlowSession;
import atlas.moses.view.AtlasInfoFlow;

import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.tools.booster.utils.UiUtils;
import com.lanvavik.tools.booster.e.a.CardListUtil;
import com.lanvavik.tools.booster.e.a.EmergencyCardBuilder;
import com.lanvavik.tools.booster.e.a.EmptyClickHolder;
import com.lanvavik.tools.booster.e.a.QuickChargeCardFactory;
import com.lanvavik.tools.booster.e.a.RateUsCardFactory;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.DualButtonCard;
import com.lanvavik.tools.booster.e.a.a.ImageCard;
import com.lanvavik.tools.booster.e.a.a.LinkCard;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.viewholder.CardFactory;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.weather.TemperatureFormatter;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.core.Consumer;
import com.cloud.property.CloudProperties;
import com.pelvabex.cleaner.BoostViewBinder;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.feeds.CardAdapter;
import com.pelvabex.cleaner.feeds.FlowConfig;
import com.pelvabex.cleaner.feeds.OffsetEventReporter;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.pelvabex.cleaner.ui.BoosterLauncher;
import com.pelvabex.cleaner.widget.ImageRequestManager;
import com.valtaza.ads.loader.CpuCoolAdLoader;
import com.evlavio.global.utils.ChanceRoller;
import com.evlavio.global.utils.ChargeUtils;

import java.util.ArrayList;
import java.util.List;

import org.welberia.appexit.a.PackageUtils;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;


public class CpuCoolResultActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Temperature drop from the "dropped" extra; -1 marks it unknown, and any value at or below 0
     * makes the summary card use the no-temperature text.
     */
    float droppedTemp = -1;
    boolean showTurboBoost = false;
    boolean ignoreCooldown = false;
    /**
     * Starts false and is set by the first loaded ad, so later ads replace the top card instead of
     * stacking new ones.
     */
    private boolean cardsLoaded;
    Context appContext = null;

    private AnimStatFrameLayout animatorHolder;
    AtlasInfoFlow infoFlow;
    FlowSession flowHandle;
    /**
     * Holds the usage-access card so onActivityResult can refresh it after the permission screen
     * returns; stays null when CardFactory gives no card.
     */
    ContentResource<Card> exitCard = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image cache on the application-context instance.
        ImageRequestManager.getInstance(getApplicationContext()).clearCache();

        // Drops the animation callback before ending the animator, so ending it cannot call back
        // into a destroyed activity.
        if (animatorHolder != null) {
            AnimStatFrameLayout holder = animatorHolder;
            holder.animStatListener = null;
            if (holder.animator != null && holder.animator.isRunning()) {
                holder.animator.end();
            }
        }

        // Pairs with the listeners.add in onCreate; without it the loader would keep a listener
        // that touches this finished activity's views.
        CpuCoolAdLoader.getInstance(getApplicationContext()).removeListener(nativeAdListener);

        if (flowHandle != null) {
            flowHandle.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_result_layout);

        Intent intent = getIntent();
        if (intent != null) {
            droppedTemp = intent.getFloatExtra("dropped", -1);
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
            ignoreCooldown = intent.getBooleanExtra("ignorecd", false);
        }
        appContext = getApplicationContext();

        findViewById(R.id.back).setOnClickListener(this);

        infoFlow = findViewById(R.id.info_flow);
        // Every AtlasCore field below has to be set before attachFlow, which uses them to build
        // the flow.
        AtlasCore atlasCore = new AtlasCore(this, "tc_flow");
        atlasCore.layoutId = R.layout.atlas_default_info_flow_view;
        atlasCore.propFile = FlowConfig.getInstance();
        atlasCore.dataSource = new OffsetEventReporter(1 * 60 * 1000);
        atlasCore.flowFactory = new CardAdapter(atlasCore, FlowConfig.MODE_CPU_COOL_VIEW);
        // The consumer builds the cards in this order: the summary card, then an emergency card or
        // ad cards, the usage-access card, the quick-charge tip, the charging-locker card, an
        // image card and a rate-us card. All but the summary and image cards are optional, and the
        // list reaches the view only through the final setCards call.
        flowHandle = atlasCore.attachFlow(infoFlow, new Consumer<AtlasCore>() {
                    @Override
                    public final void accept(AtlasCore core) {
                        final List<ContentResource<Card>> cards = new ArrayList<ContentResource<Card>>();
                        {
                            DualButtonCard card = new DualButtonCard();
                            {
                                card.summary = getString(R.string.cpu_acceleration_completed);
                                // For example, a droppedTemp of 3.5 puts the formatted temperature
                                // into the highlighted cpu_cool_msg, while -1 or 0 selects
                                // cpu_cool_msg_no_temp.
                                card.title = droppedTemp <= 0 ? getString(R.string.cpu_cool_msg_no_temp) : UiUtils.getHighlightText(CpuCoolResultActivity.this, R.string.cpu_cool_msg, 1, TemperatureFormatter.formatTemperature(getApplicationContext(), droppedTemp));
                                card.negativeClick = EmptyClickHolder.NO_OP_LISTENER;
                            }

                            cards.add(ItemFactory.create(card));
                        }

                        // 紧急加速卡片,默认不显示
                        PromoCard emergencyCard = null;
                        // The cloud probability falls back to 0f when passed to
                        // CloudProperties.getFloat, and ChanceRoller decides from it.
                        boolean canShowEmergency = ChanceRoller.roll(CloudProperties.getFloat(getApplicationContext(), "emergency_ads", "ad.showpossibility", 0f));

                        if (canShowEmergency) {
                            emergencyCard = EmergencyCardBuilder.buildEmergencyCard(appContext, 1);
                            if (emergencyCard != null) {
                                cards.add(ItemFactory.create(emergencyCard));
                            }
                        }


                        // 广告卡片
                        boolean showAds = ChanceRoller.roll(CloudProperties.getFloat(getApplicationContext(), "config", "show_ads_in_cpucooldown_result_possibility", 1f));
                        // Ad cards are considered only when no emergency card was added and the
                        // separate ad probability, with a 1f fallback, passes the roll.
                        if (emergencyCard == null && showAds) {

                            Context context = CpuCoolResultActivity.this.getApplicationContext();
                            List<NativeAdCard> fbNativeCardList = new ArrayList<>();

                            // Uses the ad the shared loader already holds, if any; an ad that
                            // arrives later goes through nativeAdListener instead.
                            NativeAd2 nativeAd = CpuCoolAdLoader.getInstance(context).getLoadedAd();
                            if (nativeAd != null) {
                                CardListUtil.addCard(3, fbNativeCardList, nativeAd);
                            }

                            // The stat is counted only when CardListUtil actually added at least
                            // one card.
                            if (fbNativeCardList.size() > 0) {
                                for (NativeAdCard bannerCard : fbNativeCardList) {
                                    cards.add(ItemFactory.create(bannerCard));
                                }

                                StatCounter.add(appContext, 10087, 1);
                            }
                        }

                        {
                            LinkCard power = CardFactory.createNativeCard(getApplicationContext());
                            if (power != null) {
                                final ContentResource<Card> _card = ItemFactory.create(power);
                                // Both clicks open the usage-access request with code 1001;
                                // onActivityResult matches that code to refresh this card.
                                power.primaryClick = power.secondaryClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!isFinishing()) {
                                            PackageUtils.requestUsageAccess(CpuCoolResultActivity.this, 1001);
                                        }
                                    }
                                };
                                cards.add(_card);
                                exitCard = _card;
                            }
                        }

                        // 快速充电卡片
                        final boolean isCharging = ChargeUtils.isCharging(getApplicationContext());
                        ChargeCard quickChargeCard;
                        // The tip is shown either when both intent flags are set or when
                        // ChargeUtils reports the device is charging.
                        if ((ignoreCooldown && showTurboBoost) || isCharging) {
                            LinkCard tipCard = new LinkCard();
                            final View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Records the click, opens the boost main screen with argument
                                    // 3 and closes this result screen.
                                    StatCounter.add(getApplicationContext(), 10057, 1);
                                    BoosterLauncher.openBoostMain(getApplicationContext(), 3);
                                    finish();
                                }
                            };
                            {
                                tipCard.title = getString(R.string.charging_fast);
                                tipCard.summary = getString(R.string.get_quick_charge_experience);
                                tipCard.actionText = getString(R.string.charge_now);
                                tipCard.primaryClick = clickListener;
                                tipCard.secondaryClick = clickListener;
                            }
                            cards.add(ItemFactory.create(tipCard));
                            StatCounter.add(getApplicationContext(), 10058, 1);
                        }

                        // 推荐跳转锁屏充电卡片
                        quickChargeCard = QuickChargeCardFactory.createQuickChargeCard(getApplicationContext());
                        if (null != quickChargeCard) {
                            final ChargeCard _card = quickChargeCard;
                            final ContentResource<Card>  chargeCard = ItemFactory.createBasic(_card);
                            // Clicking enables the charging locker in cloud config, then changes
                            // the card's title, hides it and pushes the change through the flow's
                            // data controller. The captured chargeCard is what lets the update
                            // reach the same feed item.
                            _card.primaryClick = _card.secondaryClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isFinishing()) {
                                        CloudConfigHelper.setConfig(getApplicationContext(), "charging_locker_enable", "true");
                                        _card.title = getString(R.string.charging_locker_title_enabled);
                                        _card.visible = false;

                                        // The update is sent only when the flow session handle is
                                        // set.
                                        if (flowHandle != null) {
                                            flowHandle.dataController.sendCardUpdate(chargeCard);
                                        }
                                        StatCounter.add(getApplicationContext(), 10088, 1);
                                    }
                                }
                            } ;

                            cards.add(chargeCard);
                        }


                        ImageCard ad_img = new ImageCard();
                        ad_img.primaryClick = EmptyClickHolder.NO_OP_LISTENER;
                        cards.add(ItemFactory.createBasic(ad_img));

                        getBaseContext();
                        List<PromoCard> plainCards = new ArrayList<>();
                        if (!plainCards.isEmpty()) {
                            for (PromoCard plainCard : plainCards) {
                                cards.add(ItemFactory.createBasic(plainCard));
                            }
                        }

                        // 五星
                        RateUsCard rateUsCard = RateUsCardFactory.createRateUsCard(getApplicationContext());
                        if (null != rateUsCard) {
                            cards.add(ItemFactory.createBasic(rateUsCard));
                        }
                        // Sets the complete list once, so the card order in the view is the order
                        // in which the cards were added above.
                        infoFlow.setCards(cards);
                    }
                });

        // The listener is registered after the flow is attached, so an ad that arrives calls
        // insertTopCard or replaceTopCard on an infoFlow that already has its flow attached.
        StatCounter.add(getApplicationContext(), 10051, 1);
        CpuCoolAdLoader.getInstance(getApplicationContext()).listeners.add(nativeAdListener);


        View searchView = findViewById(R.id.finish_btn);
        searchView.setOnClickListener(this);
        BoostViewBinder.bindView(searchView);
    }

    /**
     * Receives ads from the shared CpuCoolAdLoader and pins each one at position 1 at the top of
     * the feed.
     */
    AdLoadListener nativeAdListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd2 nativeAd2) {

            // Ignores empty results and ads that arrive while the activity is finishing.
            if (nativeAd2 == null || isFinishing()) {
                return;
            }

            NativeAdCard card = new NativeAdCard();
            {
                card.nativeAd = nativeAd2;
                card.position = 1;
            }

            //使用表单显示广告时，进入到第一位
            ContentResource<Card> _card = ItemFactory.create(card);
            // The first ad is inserted above the summary card; later ads replace the top card,
            // which is the earlier ad. Both paths scroll to position 0 so the ad is visible.
            if (cardsLoaded) {
                infoFlow.replaceTopCard(_card);
                infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
            } else {
                infoFlow.insertTopCard(_card);
                infoFlow.getAtlasInfoFlowRecyclerView().scrollToPosition(0);
                cardsLoaded = true;
            }

        }

        @Override
        public void onAdFailed(NativeErrorCode errorCode) {
        }
    };

    @Override
    public void onClick(View v) {
        // The back case has no break, so it opens the boost main screen and then falls into the
        // finish_btn case and finishes; finish_btn alone only finishes.
        switch (v.getId()) {
            case R.id.back:
                BoosterLauncher.openBoostMain(getApplicationContext(), -1);
            case R.id.finish_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back button: return to the boost main screen, then finish.
        BoosterLauncher.openBoostMain(getApplicationContext(), -1);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the usage-access request (1001) is handled, and only when the card exists; the card
        // is refreshed on Lollipop or later when access is now granted, and nothing happens if the
        // user declined.
        if (requestCode == 1001 && exitCard != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PackageUtils.hasUsageAccess(getApplicationContext())) {
                // 5.0以上系统，如果拥有权限，直接刷新卡片
                if (infoFlow != null) {
                    infoFlow.updateCard(exitCard);
                }
            }
        }
    }
}
