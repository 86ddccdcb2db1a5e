package com.lanvavik.tools.booster.e.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import atlas.moses.core.AtlasCore;

import com.evlavio.global.utils.SharedPrefsUtils;
import com.lanvavik.launcher.config.EmergencyAdsConfig;
import com.lanvavik.launcher.config.SecondaryConfig;
import com.lanvavik.tools.booster.e.a.a.Card;
import com.lanvavik.tools.booster.e.a.a.ChargeCard;
import com.lanvavik.tools.booster.e.a.a.LinkCard;
import com.lanvavik.tools.booster.e.a.a.NativeAdCard;
import com.lanvavik.tools.booster.e.a.a.PromoCard;
import com.lanvavik.tools.booster.e.a.a.RateUsCard;
import com.lanvavik.tools.booster.viewholder.BannerCardViewHolder;
import com.lanvavik.tools.booster.viewholder.CardFactory;
import com.lanvavik.tools.booster.viewholder.ContainerCardViewHolder;
import com.lanvavik.tools.booster.viewholder.FacebookAdViewHolder;
import com.lanvavik.tools.booster.viewholder.IconCardViewHolder;
import com.lanvavik.tools.booster.viewholder.TitleActionCardViewHolder;
import com.pelvabex.cleaner.cpu.ui.ItemFactory;
import com.pelvabex.cleaner.feeds.CardAdapter;
import com.pelvabex.cleaner.taskmanager.CloudConfigHelper;
import com.taldario.common.content.ContentResource;
import com.taldario.fw.recycler.BaseViewHolder2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result-card factories build their cards from their configs, and the feed's adapter shows each
 * card with the holder that binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCardFactoriesTest {
    private Activity activity;
    private CardAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CardAdapter(new AtlasCore(activity, "tc_flow"), 102);
    }

    private void writeConfig(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The holder the feed's adapter makes for the card, after it bound the card. */
    private BaseViewHolder2 show(Card card) {
        ContentResource<Card> item = ItemFactory.create(card);
        BaseViewHolder2 holder = adapter.createViewHolder(new FrameLayout(activity), item.type);
        adapter.bindViewHolder(item, holder, 0);
        return holder;
    }

    private static String text(BaseViewHolder2 holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void factoriesBuildTheirCardsAndTheAdapterShowsEachWithItsHolder() throws Exception {
        Context context = activity.getApplicationContext();

        writeConfig("emergency_ads.prop", "ad.packagename0=com.example.promo\nad.title0=Promo app\n"
                + "ad.bannerurl0=http://127.0.0.1/banner.png\nad.description0=Try it\nad.btntext0=Get\n"
                + "ad.position0=2\nad.weight0=1\n");
        EmergencyAdsConfig.reload(context);
        PromoCard promo = EmergencyCardBuilder.buildEmergencyCard(context, 2);
        BaseViewHolder2 promoHolder = show(promo);
        assertTrue(promoHolder instanceof BannerCardViewHolder);
        assertEquals("Promo app", text(promoHolder, org.galvalor.ship.R.id.title));
        assertEquals("Get", text(promoHolder, com.pelvabex.cleaner.R.id.action));

        writeConfig("config2.prop", "quick_charge_card_show_possibility=1\n");
        SecondaryConfig.reload(context);
        CloudConfigHelper.setConfig(context, "charging_locker_enable", "false");
        ChargeCard charge = QuickChargeCardFactory.createQuickChargeCard(context);
        assertTrue(show(charge) instanceof IconCardViewHolder);

        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(market);
        RateUsCard rateUs = RateUsCardFactory.createRateUsCard(context);
        assertTrue(show(rateUs) instanceof ContainerCardViewHolder);

        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:get_usage_stats", Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        LinkCard usageAccess = CardFactory.createNativeCard(context);
        assertTrue(show(usageAccess) instanceof TitleActionCardViewHolder);

        List<NativeAdCard> adCards = new ArrayList<>();
        NativeAd2 ad = new NativeAd2(context, 102, new BaseNativeAd() {
            @Override
            public void destroy() {
            }

            @Override
            public void clear(View view) {
            }

            @Override
            public void bindViews(NativeViewBinder binder) {
            }
        });
        CardListUtil.addCard(3, adCards, ad);
        assertEquals(3, adCards.get(0).position);
        assertSame(ad, adCards.get(0).nativeAd);
        assertTrue(adapter.createViewHolder(new FrameLayout(activity), ItemFactory.create(adCards.get(0)).type)
                instanceof FacebookAdViewHolder);
    }

    @Test
    public void factoriesGiveNoCardWhenTheirConditionsDoNotHold() throws Exception {
        Context context = activity.getApplicationContext();
        // an emergency ad for another position, and one whose app is installed
        writeConfig("emergency_ads.prop", "ad.packagename0=com.example.promo\nad.title0=Promo app\n"
                + "ad.bannerurl0=http://127.0.0.1/banner.png\nad.position0=4\nad.weight0=1\n");
        EmergencyAdsConfig.reload(context);
        assertNull(EmergencyCardBuilder.buildEmergencyCard(context, 2));
        PackageInfo promo = new PackageInfo();
        promo.packageName = "com.example.promo";
        shadowOf(context.getPackageManager()).installPackage(promo);
        assertNull(EmergencyCardBuilder.buildEmergencyCard(context, 4));

        // the quick-charge card only while the charging lock is off
        writeConfig("config2.prop", "quick_charge_card_show_possibility=1\n");
        SecondaryConfig.reload(context);
        CloudConfigHelper.setConfig(context, "charging_locker_enable", "true");
        assertNull(QuickChargeCardFactory.createQuickChargeCard(context));

        // rate-us needs the store, and goes away once clicked
        assertNull(RateUsCardFactory.createRateUsCard(context));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(market);
        RateUsCard rateUs = RateUsCardFactory.createRateUsCard(context);
        rateUs.primaryClick.onClick(null);
        assertTrue(SharedPrefsUtils.getBoolean(context, "key_show_rate_us", false));
        assertNull(RateUsCardFactory.createRateUsCard(context));

        // the usage-access card only while the access is missing
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:get_usage_stats", Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertNull(CardFactory.createNativeCard(context));
    }
}
