/*
 * Feeds card adapter that builds view holders for locally defined card types, sets up native ad
 * requests and per-placement frequency caps for one of four screen modes, and inserts built-in
 * cards into each loaded card list. The mode passed to the constructor picks the config keys read
 * in getAdOptions and the cards inserted in onCardsLoaded. getAdOptions also writes the
 * placement's CapConfig into the shared FrequencyCapper map through applyConfig. Cards inserted
 * locally are bound directly through Bindable when their height is not positive; every other card
 * goes to the superclass.
 */
package com.pelvabex.cleaner.feeds;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atlas.moses.core.AtlasCore;
import atlas.moses.external.CardActionAdapter;

import com.lanvavik.launcher.config.HttpPoster;
import com.lanvavik.launcher.operator.OperatorPrefixCache;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.tools.booster.e.a.EmptyClickHolder;
import com.lanvavik.tools.booster.e.a.QuickChargeCardFactory;
import com.lanvavik.tools.booster.e.a.RateUsCardFactory;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.ImageCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.viewholder.ActionCardViewHolder;
import com.lanvavik.tools.booster.viewholder.AdCardViewHolder;
import com.lanvavik.tools.booster.viewholder.BannerCardViewHolder;
import com.lanvavik.tools.booster.viewholder.Bindable;
import com.lanvavik.tools.booster.viewholder.BoostCardViewHolder;
import com.lanvavik.tools.booster.viewholder.ContainerCardViewHolder;
import com.lanvavik.tools.booster.viewholder.FacebookAdViewHolder;
import com.lanvavik.tools.booster.viewholder.IconCardViewHolder;
import com.lanvavik.tools.booster.viewholder.MascotCardViewHolder;
import com.lanvavik.tools.booster.viewholder.MascotTextCardViewHolder;
import com.lanvavik.tools.booster.viewholder.TextCardViewHolder;
import com.lanvavik.tools.booster.viewholder.TipsCardViewHolder;
import com.lanvavik.tools.booster.viewholder.TitleActionCardViewHolder;
import com.lanvavik.tools.booster.viewholder.TitleIconCardViewHolder;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.collection.CollectionUtils;
import com.taldario.fw.recycler.BaseViewHolder2;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.cpu.ui.ItemFactory;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.valtaza.ads.FeedsAdsConfig;
import com.tools.g3.PrepareManager;
import com.tools.g3.PrepareTask;
import com.ultron.rv3.boost.BoostModeHelper;
import com.ultron.rv3.model.BoostModeState;

import org.galvalor.stark.cache.CapConfig;
import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.NativeAdSession;
import org.galvalor.stark.nativeads.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds视图数据提供
 */
public final class CardAdapter extends CardActionAdapter {
    /**
     * Screen mode, one of the FlowConfig MODE_* values 100 to 103. The constructor always
     * overwrites this initial value, and only these four values produce ad options or inserted
     * cards.
     */
    private int mode = FlowConfig.MODE_CPU_COOL_VIEW;
    /**
     * Boost mode state loaded once in the constructor and read again in onCardsLoaded when the
     * boost screen decides which title its image card shows.
     */
    private BoostModeState cardHelper = null;

    /**
     *
     * @param mode 100 main view; 101 cpu cool result view; 102 boost result view; 103 clean result view
     */
    public CardAdapter(AtlasCore core, int mode) {
        super(core);
        this.mode = mode;
        // appContext is read here after super(core), so it must already be set by the superclass
        // constructor.
        this.cardHelper = BoostModeHelper.loadState(appContext);
    }

    /**
     * Negative view types are this adapter's own card types, and non-negative ones belong to the
     * superclass. A local type goes through two switches on the same number: the first picks a
     * layout and the second wraps the inflated view in a holder. Any value that either switch does
     * not match leaves vh null, and null is returned as is.
     */
    @Override
    public final BaseViewHolder2 createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 vh = null;
        // Turns the negative view type into a positive index, so viewType -5 gives which 5, the
        // icon layout with IconCardViewHolder.
        final int which = -viewType;
        if (viewType < 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (inflater != null) {
                View view = null;
                switch (which) {
                    case 1:
                        view = inflater.inflate(R.layout.cpu_result_list_head_item, parent, false);
                        break;
                    case 2:
                    // Types 2, 3 and 13 share one text layout but get different holders below
                    // (text, tips and mascot-text).
                    case 3:
                    case 13:
                        view = inflater.inflate(R.layout.cpu_result_list_text_item, parent, false);
                        break;
                    // Type 4 uses a right-aligned text layout but the same TextCardViewHolder
                    // class as type 2.
                    case 4:
                        view = inflater.inflate(R.layout.cpu_result_list_text_right_item2, parent, false);
                        break;
                    case 5:
                        view = inflater.inflate(R.layout.cpu_result_list_icon_item2, parent, false);
                        break;
                    case 6:
                        view = inflater.inflate(R.layout.cpu_result_list_action_item, parent, false);
                        break;
                    case 7:
                        view = inflater.inflate(R.layout.cpu_result_list_banner_item, parent, false);
                        break;
                    case 8:
                        view = inflater.inflate(R.layout.cpu_result_list_boost_item2, parent, false);
                        break;
                    case 9:
                        view = inflater.inflate(R.layout.cpu_result_list_item_container, parent, false);
                        break;
                    case 10:
                        view = inflater.inflate(R.layout.cpu_result_list_title_icon_action_item, parent, false);
                        break;
                    case 11:
                        view = inflater.inflate(R.layout.cpu_result_list_ad_item2, parent, false);
                        break;
                    case 12:
                        view = inflater.inflate(R.layout.cpu_result_list_title_action_item, parent, false);
                        break;
                    case 14:
                        view = inflater.inflate(R.layout.boost_result_list_usage_access_itme, parent, false);
                        break;
                    case 15:
                        view = inflater.inflate(R.layout.cpu_result_list_ad_item, parent, false);
                        break;
                    default:
                        break;
                }
                // Holders are created only after a layout inflated, so a type with no layout gets
                // no holder.
                if (view != null) {
                    switch (which) {
                        case 1:
                            vh = new TitleIconCardViewHolder(view);
                            break;
                        case 2:
                            vh = new TextCardViewHolder(view);
                            break;
                        case 3:
                            vh = new TipsCardViewHolder(view);
                            break;
                        case 4:
                            vh = new TextCardViewHolder(view);
                            break;
                        case 5:
                            vh = new IconCardViewHolder(view);
                            break;
                        case 6:
                            vh = new ActionCardViewHolder(view);
                            break;
                        case 7:
                            vh = new BannerCardViewHolder(view);
                            break;
                        case 8:
                            vh = new BoostCardViewHolder(view);
                            break;
                        case 9:
                            vh = new ContainerCardViewHolder(view);
                            break;
                        case 10:
                            vh = new TitleActionCardViewHolder(view);
                            break;
                        case 11:
                            vh = new AdCardViewHolder(view);
                            break;
                        case 13:
                            vh = new MascotTextCardViewHolder(view);
                            break;
                        case 14:
                            vh = new MascotCardViewHolder(view);
                            break;
                        case 15:
                            vh = new FacebookAdViewHolder(view);
                            break;
                        default:
                            break;
                    }

                }
            }
        } else {
            // Non-negative types are left entirely to the superclass.
            vh = super.createViewHolder(parent, viewType);
        }
        return vh;
    }

    /**
     * The cache key is the operator prefix for the app context, so cached data is keyed per
     * operator.
     */
    @Override
    public final String getCacheKey() {
        return OperatorPrefixCache.getOperatorPrefix(appContext);
    }

    /**
     * Cache writes are handed to HttpPoster.postForm with the url, the raw bytes and the output
     * stream, unchanged.
     */
    @Override
    public final void writeCache(String url, byte[] data, ByteArrayOutputStream bs) {
        new HttpPoster();
        HttpPoster.postForm(url, data, bs);
    }

    /**
     * Builds the native ad session for the current mode. Each of the four modes reads three values
     * from FeedsAdsConfig under its own keys: a placement id, a timeout in seconds and a 0/1
     * switch. It then refreshes that placement's frequency cap. Any other mode returns null, so
     * callers must handle a missing builder.
     */
    @Override
    public final NativeAdSession.Builder getAdOptions() {
        RequestConfig.Builder requestConfigBuilder = new RequestConfig.Builder();
        switch (mode) {
            case FlowConfig.MODE_MAIN_VIEW: {
                String ad_key = FeedsAdsConfig.getInstance(appContext).getString(FlowConfig.AD_KEY_MAIN_VIEW_AD_KEY, FlowConfig.MAIN_VIEW_FEEDS_AD_KEY);
                // The timeout is stored in seconds and converted to milliseconds: the default 15
                // becomes 15000 ms. The 1000L literal makes the product long.
                long loadTimeout = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_MAIN_VIEW_AD_TIMEOUT, FlowConfig.MAIN_VIEW_FEEDS_AD_TIMEOUT_SECOND) * 1000L;
                int enabled = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_MAIN_VIEW_CHECL_FB_APP_ENABLE, 1);
                // Only 0 and 1 are accepted. Any other stored value, such as 2 or -1, is treated
                // as 0, so the request flag ends up false.
                if (enabled > 1 || enabled < 0) {
                    enabled = 0;
                }
                requestConfigBuilder.enabled = 1 == enabled;
                // The cap config is written before the builder is returned, so it is already in
                // place when the session is built. The main view passes false as the cap default.
                applyConfig(appContext, FlowConfig.MODE_MAIN_VIEW, false);
                return new NativeAdSession.Builder(appContext, FlowConfig.MODE_MAIN_VIEW).withPlacementTimeout(ad_key, loadTimeout).withRequestConfig(requestConfigBuilder.build());
            }
            case FlowConfig.MODE_CPU_COOL_VIEW: {
                String ad_key = FeedsAdsConfig.getInstance(appContext).getString(FlowConfig.AD_KEY_CPU_COOL_VIEW_AD_KEY, FlowConfig.CPU_COOL_VIEW_FEEDS_AD_KEY);
                long loadTimeout = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_CPU_COOL_VIEW_AD_TIMEOUT, FlowConfig.CPU_COOL_VIEW_FEEDS_AD_TIMEOUT_SECOND) * 1000L;
                int enabled = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_CPU_COOL_VIEW_CHECK_FB_APP_ENABLE, 1);
                if (enabled > 1 || enabled < 0) {
                    enabled = 0;
                }
                requestConfigBuilder.enabled = 1 == enabled;
                // The CPU cool and boost screens default to frequency capping on. The main and
                // clean screens default to off.
                applyConfig(appContext, FlowConfig.MODE_CPU_COOL_VIEW, true);
                return new NativeAdSession.Builder(appContext, FlowConfig.MODE_CPU_COOL_VIEW).withPlacementTimeout(ad_key, loadTimeout).withRequestConfig(requestConfigBuilder.build());
            }
            case FlowConfig.MODE_BOOST_VIEW: {
                String ad_key = FeedsAdsConfig.getInstance(appContext).getString(FlowConfig.AD_KEY_BOOST_VIEW_AD_KEY, FlowConfig.BOOST_VIEW_FEEDS_AD_KEY);
                long loadTimeout = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_BOOST_VIEW_AD_TIMEOUT, FlowConfig.BOOST_VIEW_FEEDS_AD_TIMEOUT_SECOND) * 1000L;
                int enabled = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_BOOST_VIEW_CHECK_FB_APP_ENABLE, 1);
                if (enabled > 1 || enabled < 0) {
                    enabled = 0;
                }
                requestConfigBuilder.enabled = 1 == enabled;
                applyConfig(appContext, FlowConfig.MODE_BOOST_VIEW, true);
                return new NativeAdSession.Builder(appContext, FlowConfig.MODE_BOOST_VIEW).withPlacementTimeout(ad_key, loadTimeout).withRequestConfig(requestConfigBuilder.build());
            }
            case FlowConfig.MODE_BOOST_CLEAN_VIEW: {
                String ad_key = FeedsAdsConfig.getInstance(appContext).getString(FlowConfig.AD_KEY_CLEAN_VIEW_AD_KEY, FlowConfig.CLEAN_VIEW_FEEDS_AD_KEY);
                long loadTimeout = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_CLEAN_VIEW_AD_TIMEOUT, FlowConfig.CLEAN_VIEW_FEEDS_AD_TIMEOUT_SECOND) * 1000L;
                int enabled = FeedsAdsConfig.getInstance(appContext).getInt(FlowConfig.AD_KEY_CLEAN_VIEW_CHECK_FB_APP_ENABLE, 1);
                if (enabled > 1 || enabled < 0) {
                    enabled = 0;
                }
                requestConfigBuilder.enabled = 1 == enabled;
                applyConfig(appContext, FlowConfig.MODE_BOOST_CLEAN_VIEW, false);
                return new NativeAdSession.Builder(appContext, FlowConfig.MODE_BOOST_CLEAN_VIEW).withPlacementTimeout(ad_key, loadTimeout).withRequestConfig(requestConfigBuilder.build());
            }
            // Unknown modes get no ad session and no cap config change.
            default:
                return null;
        }
    }

    /**
     * Reads the frequency-cap values for one placement from FeedsAdsConfig and either stores them
     * in the FrequencyCapper singleton or removes that placement's entry. Each value has a
     * default, and any negative stored value is replaced by that same default. The seconds values
     * are converted to milliseconds before the CapConfig is built.
     */
    private static void applyConfig(Context context, int placementType, boolean defaultEnabled) {
        int maxExposure = FeedsAdsConfig.getInstance(context.getApplicationContext()).
                getInt(FeedsAdsConfig.makeKey(placementType, "a.f.co"), 10);
        // A negative count falls back to 10. Zero is kept as zero.
        if (maxExposure < 0) {
            maxExposure = 10;
        }
        long availableTime = FeedsAdsConfig.getInstance(context.getApplicationContext()).
                getLong(FeedsAdsConfig.makeKey(placementType, "a.f.in.s"), 30 * 60L);
        // Seconds to milliseconds, defaulting to 30 minutes: 1800 s becomes 1,800,000 ms. A stored
        // negative also becomes 1,800,000.
        long adInstalledUpdateDurationInMills = 1000L * (availableTime < 0 ? (30 * 60L) : availableTime);

        int facebookExposure = FeedsAdsConfig.getInstance(context.getApplicationContext()).
                getInt(FeedsAdsConfig.makeKey(placementType, "a.f.f.co"), 5);
        // A negative value falls back to 5, the same as the default.
        if (facebookExposure < 0) {
            facebookExposure = 5;
        }

        long protectBoots = FeedsAdsConfig.getInstance(context.getApplicationContext()).
                getLong(FeedsAdsConfig.makeKey(placementType, "a.f.pr.s"), 10 * 60L); // 10min

        // Defaults to 10 minutes: 600 s becomes 600,000 ms. A negative value also gives 600,000.
        long bootProtectMs = 1000L * (protectBoots < 0 ? 10 * 60L : protectBoots);

        // Capping is on only when the stored value equals exactly 1. When nothing is stored, the
        // defaultEnabled argument decides the result.
        final boolean fromConfig = FeedsAdsConfig.getInstance(context.getApplicationContext()).
                getInt(FeedsAdsConfig.makeKey(placementType, "a.f.en"), defaultEnabled ? 1 : 0) == 1;
        final boolean frequencyCapEnabled = fromConfig;

        FrequencyCapper capper = FrequencyCapper.getInstance();
        CapConfig capConfig = new CapConfig(adInstalledUpdateDurationInMills, maxExposure, facebookExposure, bootProtectMs);
        // capConfigs belongs to the shared FrequencyCapper singleton, so updates lock on that map.
        synchronized (capper.capConfigs) {
            if (frequencyCapEnabled) {
                capper.capConfigs.put(placementType, capConfig);
            } else {
                // Boxed explicitly so the removal matches the Integer key that put stores for this
                // placement. A disabled placement is left with no cap entry at all.
                capper.capConfigs.remove(Integer.valueOf(placementType));
            }
        }

    }

    /**
     * Adds built-in cards to the list the superclass has just loaded, by inserting at fixed
     * indices. Every mode adds the quick-charge card at index 4 when the factory returns one. The
     * CPU cool and boost screens also add an image card at index 7. Every mode then adds a rate-us
     * card when its factory returns one. Insert order matters: each insert shifts the later
     * indices by one.
     */
    @Override
    public final void onCardsLoaded(List<ContentResource<?>> cards) {
        // The superclass handles the list first, so the indices below count from the cards it
        // already holds.
        super.onCardsLoaded(cards);
        final Context context = appContext.getApplicationContext();
        switch (mode) {
            case FlowConfig.MODE_MAIN_VIEW: {
                final ChargeCard charge = QuickChargeCardFactory.createQuickChargeCard(context);
                // The factory may return null, in which case no charge card or click handler is
                // added.
                if (charge != null) {
                    // 内置卡片
                    ContentResource<?> item = ItemFactory.create(charge);
                    // Both click targets share one listener. A click stores "true" under the
                    // charging_locker_enable cloud config key, changes the title to the enabled
                    // text and hides the card. It then pushes the changed item to the session so
                    // the visible card refreshes, and records stat id 10088.
                    charge.secondaryClick = charge.primaryClick = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String value = "true";
                            CloudConfigHelper.setConfig(context, "charging_locker_enable", value);
                            charge.title = CardAdapter.this.appContext.getString(R.string.charge_is_enabled);
                            charge.visible = false;

                            // The session can be absent, for example before the feed is attached.
                            // In that case only the card fields change and no update is sent.
                            if (CardAdapter.this.config.session != null) {
                                CardAdapter.this.config.session.dataController.sendCardUpdate(item);
                            }
                            StatCounter.add(context, 10088, 1);
                        }
                    };
                    // The charge card goes at index 4 before any insert at 7, so index 7 counts
                    // the charge card when there is one.
                    CollectionUtils.insertSafely(cards, 4, item);
                }
                final List<Card> cardList = new ArrayList<>();
                // position starts at 10 and grows by one for each extra card inserted. With none
                // inserted, the rate-us card lands at index 11.
                int position = 10;
                if (!cardList.isEmpty()) {
                    for (Card card : cardList) {
                        CollectionUtils.insertSafely(cards, position, ItemFactory.create(card));
                        position++;
                    }
                }
                final RateUsCard more = RateUsCardFactory.createRateUsCard(context);
                if (more != null) {
                    CollectionUtils.insertSafely(cards, position + 1, ItemFactory.create(more));
                }
            }
            break;
            case FlowConfig.MODE_CPU_COOL_VIEW: {
                final ChargeCard charge = QuickChargeCardFactory.createQuickChargeCard(context);
                if (charge != null) {
                    // 内置卡片
                    ContentResource<?> item = ItemFactory.create(charge);
                    charge.secondaryClick = charge.primaryClick = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String value = "true";
                            CloudConfigHelper.setConfig(context, "charging_locker_enable", value);
                            charge.title = CardAdapter.this.appContext.getString(R.string.charge_is_enabled);
                            charge.visible = false;

                            if (CardAdapter.this.config.session != null) {
                                CardAdapter.this.config.session.dataController.sendCardUpdate(item);
                            }
                            StatCounter.add(context, 10088, 1);
                        }
                    };
                    CollectionUtils.insertSafely(cards, 4, item);
                }
                // This image card has no title or text set here. Its secondary click is the shared
                // no-op listener, so that target does nothing.
                ImageCard iconAd = new ImageCard();
                iconAd.secondaryClick = EmptyClickHolder.NO_OP_LISTENER;
                ContentResource<?> contentResource = ItemFactory.create(iconAd);
                CollectionUtils.insertSafely(cards, 7, contentResource);
                final List<Card> cardList = new ArrayList<>();
                int position = 10;
                if (!cardList.isEmpty()) {
                    for (Card card : cardList) {
                        CollectionUtils.insertSafely(cards, position, ItemFactory.create(card));
                        position++;
                    }
                }
                final RateUsCard more = RateUsCardFactory.createRateUsCard(context);
                if (more != null) {
                    CollectionUtils.insertSafely(cards, position + 1, ItemFactory.create(more));
                }
            }
            break;
            case FlowConfig.MODE_BOOST_VIEW: {
                final ChargeCard charge = QuickChargeCardFactory.createQuickChargeCard(context);
                if (charge != null) {
                    // 内置卡片
                    ContentResource<?> item = ItemFactory.create(charge);
                    charge.secondaryClick = charge.primaryClick = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String value = "true";
                            CloudConfigHelper.setConfig(context, "charging_locker_enable", value);
                            charge.title = CardAdapter.this.appContext.getString(R.string.charge_is_enabled);
                            charge.visible = false;

                            if (CardAdapter.this.config.session != null) {
                                CardAdapter.this.config.session.dataController.sendCardUpdate(item);
                            }
                            StatCounter.add(context, 10088, 1);
                        }
                    };
                    CollectionUtils.insertSafely(cards, 4, item);
                }

                ImageCard iconAd = new ImageCard();
                // A null title is the signal that no boost-mode text was picked. The check below
                // falls back to the plain boost text in that case.
                iconAd.title = null;
                // When boost mode is ready for the stored state, the card always shows the
                // choose-boost-way text.
                if (BoostModeHelper.isBoostModeReady(context, cardHelper)) {
                    iconAd.title = appContext.getString(R.string.boost_model_choose_card_boost_way);
                    iconAd.text = appContext.getString(R.string.boost_model_choose_card_boost_way_tip);
                } else if (BoostModeHelper.isSupported() && SystemClock.elapsedRealtime() % 2L == 0L) {
                    iconAd.title = appContext.getString(R.string.boost_model_choose_card_boost_way);
                    iconAd.text = appContext.getString(R.string.boost_model_choose_card_boost_way_tip);
                }
                // Covers both an unsupported device and an odd uptime value.
                if (iconAd.title == null) {
                    iconAd.title = appContext.getString(R.string.cpu_boost_card_title);
                    iconAd.text = appContext.getString(R.string.cpu_boost_card_subtitle);
                }
                ContentResource<?> contentResource = ItemFactory.create(iconAd);
                // Inserted after the charge card, so index 7 already counts the charge card when
                // one was added.
                CollectionUtils.insertSafely(cards, 7, contentResource);

                final List<Card> cardList = new ArrayList<>();
                int position = 10;
                if (!cardList.isEmpty()) {
                    for (Card card : cardList) {
                        CollectionUtils.insertSafely(cards, position, ItemFactory.create(card));
                        position++;
                    }
                }
                final RateUsCard more = RateUsCardFactory.createRateUsCard(context);
                if (more != null) {
                    CollectionUtils.insertSafely(cards, position + 1, ItemFactory.create(more));
                }
            }
            break;
            case FlowConfig.MODE_BOOST_CLEAN_VIEW: {
                final ChargeCard charge = QuickChargeCardFactory.createQuickChargeCard(context);
                if (charge != null) {
                    // 内置卡片
                    ContentResource<?> item = ItemFactory.create(charge);
                    charge.secondaryClick = charge.primaryClick = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String value = "true";
                            CloudConfigHelper.setConfig(context, "charging_locker_enable", value);
                            charge.title = CardAdapter.this.appContext.getString(R.string.charge_is_enabled);
                            charge.visible = false;

                            if (CardAdapter.this.config.session != null) {
                                CardAdapter.this.config.session.dataController.sendCardUpdate(item);
                            }
                            StatCounter.add(context, 10088, 1);
                        }
                    };
                    CollectionUtils.insertSafely(cards, 4, item);
                }
                final List<Card> cardList = new ArrayList<>();
                int position = 10;
                if (!cardList.isEmpty()) {
                    for (Card card : cardList) {
                        CollectionUtils.insertSafely(cards, position, ItemFactory.create(card));
                        position++;
                    }
                }
                final RateUsCard more = RateUsCardFactory.createRateUsCard(context);
                if (more != null) {
                    CollectionUtils.insertSafely(cards, position + 1, ItemFactory.create(more));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Cards with a positive height are bound by the superclass. All others are treated as locally
     * inserted cards: their content is cast to Card and passed to the holder's Bindable.bind. If
     * the content is not a Card or the holder is not Bindable, the exception is swallowed and the
     * holder is left as it was.
     */
    @Override
    public final void bindViewHolder(ContentResource<?> resource, BaseViewHolder2 holder, int position) {
        if (resource.height > 0) {
            super.bindViewHolder(resource, holder, position);
        } else {
            try {
                final Card card = (Card) resource.content;
                ((Bindable) holder).bind(card);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns a fixed name that the superclass uses to choose its property file.
     */
    @Override
    public final String getPropFileName() {
        return "350";
    }

    /**
     * Wraps the url in a PrepareTask and hands it to PrepareManager along with the caller's
     * context. Only the url field is set on the task.
     */
    @Override
    public final void prepareCache(Context context, String url) {
        PrepareTask info = new PrepareTask();
        info.url = url;
        PrepareManager.prepare(context, info);
    }

}
