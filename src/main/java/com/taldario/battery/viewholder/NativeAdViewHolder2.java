/*
 * Binds a native ad card into a list row. It fills the title, body, call-to-action, icon and
 * banner from the ad's data, then takes one of two paths chosen by AdInstallChecker. On the first
 * path it registers row views with the ad through a ViewBinder. On the second it makes the whole
 * row open a NativeAdDialog and finish the hosting activity. On the binder path, the views to
 * register come from a per-network strategy map read from BatteryPrefs. bind, recycle and
 * clearAdView share adWrapper, and bind always releases the previous ad from itemView before
 * taking the new one.
 */
package com.taldario.battery.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.ads.AdInstallChecker;
import com.taldario.battery.StatusLayoutParams;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.NativeAdDialog;
import com.taldario.prefs.BatteryPrefs;
import com.taldario.locker.R;
import com.taldario.util.AdUtils;

import java.util.Map;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

public final class NativeAdViewHolder2 extends BaseViewHolder {

    private final StatusLayoutParams listener;

    /**
     * Ad of the latest bind. A null nativeAd in an AdCardItem sets it to null, while a non-ad item
     * leaves the previous value in place after it has been cleared from itemView.
     */
    private NativeAd2 adWrapper;

    /**
     * Data read from adWrapper in bind; when it is null, none of the row views are filled.
     */
    protected NativeAdData nativeAd;

    /**
     * ViewBinder built on the binder path by the most recent bind.
     */
    private ViewBinder binder;
    private ImageView iconView;
    private TextView titleView;
    protected Button installButton;
    private ImageView bannerView;
    private TextView summaryView;
    private ViewGroup adChoiceContainer;


    /**
     * Each child view is looked up once here, and bind uses them without null checks, so the row
     * layout must contain all six ids.
     */
    public NativeAdViewHolder2(View view, StatusLayoutParams listener) {
        super(view);
        this.listener = listener;
        iconView = (ImageView) view.findViewById(R.id.imageView_icon);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        installButton = (Button) view.findViewById(R.id.button_install);

        bannerView = (ImageView) view.findViewById(R.id.imageView_banner);
        summaryView = (TextView) view.findViewById(R.id.textview_summary);

        adChoiceContainer = (ViewGroup) view.findViewById(R.id.ad_choice);

    }

    @Override
    public final void bind(CardItem item) {
        super.bind(item);

        // This runs before adWrapper is reassigned, so it releases itemView from the ad of the
        // previous bind, if there was one.
        clearAdView();

        // Items that are not AdCardItem get only super.bind and the clear above.
        if (item instanceof AdCardItem) {
            adWrapper = ((AdCardItem) item).nativeAd;
            // Returning here, or at the null data check below, leaves the row views showing
            // whatever the previous bind put in them.
            if (adWrapper == null) {
                return;
            }
            nativeAd = adWrapper.getNativeAdData();
            if (nativeAd == null) {
                return;
            }
            titleView.setText(nativeAd.headline);
            installButton.setText(nativeAd.callToAction);
            summaryView.setText(nativeAd.body);
            // The icon is hidden when there is no image or its url is empty. The banner below has
            // no such else branch, so it keeps its current visibility and image.
            if (nativeAd.iconImage != null && !TextUtils.isEmpty(nativeAd.iconImage.url)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadNativeImage(nativeAd.iconImage, iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (nativeAd.mainImage != null && !TextUtils.isEmpty(nativeAd.mainImage.url)) {
                ImageLoadUtil.loadNativeImage(nativeAd.mainImage, bannerView);
            }
            // An empty call-to-action overwrites the text set above with the app_plus__download
            // string.
            if (TextUtils.isEmpty(nativeAd.callToAction)) {
                installButton.setText(itemView.getResources().getString(R.string.app_plus__download));
            }
            // When no dialog is needed, the ad registers its own click handling through a binder.
            // Otherwise the row gets the manual click listener in the else branch, and recycle
            // repeats this same test.
            if (!AdInstallChecker.shouldShowDialog(itemView.getContext(), adWrapper.getAdNetworkType())) {
                // On this path the AdChoices container is shown only for AdMob native ads.
                if (adWrapper != null && adWrapper.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                    adChoiceContainer.setVisibility(View.VISIBLE);
                } else {
                    adChoiceContainer.setVisibility(View.GONE);
                }

                NativeAd2 nativeAd2 = adWrapper;
                String prefKey = "weather.detail.ad.click.strategy.source";
                // An empty default parses to an empty map or has no usable entries, and either
                // case falls through to the full binding below.
                String strategySource = BatteryPrefs.getInstance(itemView.getContext()).getString(prefKey, "");
                Map<String, Integer> strategyInfo = AdUtils.parseIntMap(strategySource);
                // short key of the ad network as used in the click strategy config
                String networkName = null;
                AdNetworkType adNetworkType = nativeAd2.getAdNetworkType();
                // UNKNOWN and any type not listed in the switch leave networkName null, which
                // selects the full binding.
                if (adNetworkType != AdNetworkType.UNKNOWN) {
                    switch (adNetworkType) {
                        case ADMOB_NATIVE:
                            networkName = "ab";
                            break;
                        case MY_TARGET_NATIVE:
                            networkName = "ta";
                            break;
                        case FACEBOOK_NATIVE:
                            networkName = "an";
                            break;
                        case APP_LOVIN_NATIVE:
                            networkName = "al";
                            break;
                        case UNION_OFFER:
                        case UNION_RECOMMEND_NATIVE:
                        case FAMILY_APP_UNION:
                            networkName = "un";
                            break;
                    }
                }
                // Full binding is used when the map or the stored string is empty, when the
                // network has no short key, or when the map has no entry for it. For example, a
                // map of {ab=2} gives strategy 2 for an AdMob ad, while a Facebook ad (key "an")
                // gets the full binding.
                if (strategyInfo.isEmpty() || TextUtils.isEmpty(strategySource) || TextUtils.isEmpty(networkName) ||
                        !strategyInfo.containsKey(networkName)) {
                    ViewBinder.ViewBinderBuilder builder;
                    builder = new ViewBinder.ViewBinderBuilder(itemView);
                    builder.iconId = R.id.imageView_icon;
                    builder.mainImageId = R.id.imageView_banner;
                    builder.summaryId = R.id.textview_summary;
                    builder.titleId = R.id.textview_title;
                    builder.ctaId = R.id.button_install;
                    builder.adChoiceId = R.id.ad_choice;
                    binder = builder.build();
                    nativeAd2.prepare(binder);
                } else {
                    Integer strategy = strategyInfo.get(networkName);
                    ViewBinder.ViewBinderBuilder builder;
                    // The strategy decides which views the ad registers. Case 2 registers icon,
                    // title and CTA; case 3 banner and summary; case 4 only the install button;
                    // case 1 and any other value register all of them.
                    switch (strategy) {
                        case 2: {
                            // For non-AdMob ads the binder root narrows to the weather_ad_view_top
                            // section, so only views under it are registered. AdMob ads keep
                            // itemView as the root in every strategy.
                            View rootView = AdUtils.isAdmobNative(adWrapper.getAdNetworkType()) ? itemView : itemView.findViewById(R.id.weather_ad_view_top);
                            builder = new ViewBinder.ViewBinderBuilder(rootView);
                            builder.iconId = R.id.imageView_icon;
                            builder.titleId = R.id.textview_title;
                            builder.ctaId = R.id.button_install;
                            builder.adChoiceId = R.id.ad_choice;
                            binder = builder.build();
                            nativeAd2.prepare(binder);
                        }
                        break;
                        case 3: {
                            // Same narrowing as case 2, but to the weather_ad_view_bottom section.
                            View rootView = AdUtils.isAdmobNative(adWrapper.getAdNetworkType()) ? itemView : itemView.findViewById(R.id.weather_ad_view_bottom);
                            builder = new ViewBinder.ViewBinderBuilder(rootView);
                            builder.mainImageId = R.id.imageView_banner;
                            builder.summaryId = R.id.textview_summary;
                            builder.adChoiceId = R.id.ad_choice;
                            binder = builder.build();
                            nativeAd2.prepare(binder);
                        }
                        break;
                        case 4: {
                            // Here the root for non-AdMob ads is the install button itself.
                            View rootView = AdUtils.isAdmobNative(adWrapper.getAdNetworkType()) ? itemView : itemView.findViewById(R.id.button_install);
                            builder = new ViewBinder.ViewBinderBuilder(rootView);
                            builder.ctaId = R.id.button_install;
                            builder.adChoiceId = R.id.ad_choice;
                            binder = builder.build();
                            nativeAd2.prepare(binder);
                        }
                        break;
                        case 1:
                        // Case 1 and unrecognized values register the same six views as the
                        // fallback branch above.
                        default: {
                            builder = new ViewBinder.ViewBinderBuilder(itemView);
                            builder.iconId = R.id.imageView_icon;
                            builder.mainImageId = R.id.imageView_banner;
                            builder.summaryId = R.id.textview_summary;
                            builder.titleId = R.id.textview_title;
                            builder.ctaId = R.id.button_install;
                            builder.adChoiceId = R.id.ad_choice;
                            binder = builder.build();
                            nativeAd2.prepare(binder);
                        }
                    }
                }
            } else {
                // Dialog path: no binder is prepared, so the ad gets nothing to clear in recycle.
                adChoiceContainer.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog gets the application context. The hosting activity is
                            // then finished unless it is already finishing. Any exception,
                            // including a failed Activity cast, is swallowed, so a click can end
                            // up doing nothing.
                            new NativeAdDialog(itemView.getContext().getApplicationContext(), adWrapper).show();
                            Activity activity = (Activity) itemView.getContext();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.finish();
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void recycle() {
        // Releases only on the binder path, the same condition that bind uses to skip the
        // dialog.
        if (adWrapper != null && !AdInstallChecker.shouldShowDialog(itemView.getContext(), adWrapper.getAdNetworkType())) {
            clearAdView();
        }
    }

    /**
     * Detaches the current ad from itemView; does nothing when no ad is held.
     */
    private void clearAdView() {
        if (adWrapper != null) {
            adWrapper.clear(itemView);
        }
    }
}
