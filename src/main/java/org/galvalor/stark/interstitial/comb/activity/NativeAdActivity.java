/*
 * Shows one cached native ad full-screen for the unit id passed in the intent extra "unitId".
 * onCreate sends attach to every registered InterstitialListener and looks the ad up in
 * InterstitialCache. It then fills the title, summary, icon, main image and call-to-action, and
 * tints the call-to-action button from the main image's colors. Next it builds a ViewBinder whose
 * root and bound ids depend on whether the placement id names the ad's network, and prepares the
 * ad with it. The ad's impression removes it from the cache and reports onShown, and a click
 * reports onClicked and finishes. onDestroy mirrors onCreate: it sends detach, clears the ad from
 * rootView and reports onClosed, and onStop finishes too, so the screen never outlives being left.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.interstitial.comb.listener.InterstitialListener;
import org.galvalor.stark.interstitial.comb.listener.ListenerRegistry;
import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * 展示native广告的activity
 */
public class NativeAdActivity extends Activity {

    /**
     * View references looked up once in onCreate; the ViewBinder built later names the same ids so
     * the ad can bind them itself.
     */
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private ImageView mainImageView;
    private Button closeButton;
    private Button installButton;

    /**
     * Container the ad is prepared against and cleared from in onDestroy; if the layout has no
     * native_root_view it is null and onCreate finishes.
     */
    private FrameLayout rootView;
    /**
     * Key into InterstitialCache; stays 0 when the intent is null or carries no "unitId" extra.
     */
    private int unitId;
    /**
     * The ad read from the cache in onCreate; it stays in the cache until its impression removes
     * it.
     */
    private CachedAd cachedAd;
    /**
     * Shown, clicked and closed callbacks of the cached ad, shared by the impression handler, the
     * click handler and onDestroy.
     */
    private CachedAd.CachedAdListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below and in the ViewBinder branches,
        // including middle_view, middle_and_bottom_view and ad_choice.
        setContentView(R.layout.interstitial_custom_native_ad_activity);

        titleView = (TextView) findViewById(R.id.textview_title);
        summaryView = (TextView) findViewById(R.id.textview_summary);
        iconView = (ImageView) findViewById(R.id.imageView_icon);
        mainImageView = (ImageView) findViewById(R.id.imageView_banner);
        closeButton = (Button) findViewById(R.id.button_close);
        installButton = (Button) findViewById(R.id.button_install);

        // The close button only finishes; onClosed is reported from onDestroy, so closing by
        // button, by click or by onStop all report the same way.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发送attach事件给已注册的监听
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // attach is sent before the cache lookup, so even a screen that finishes at once announces
        // itself, and onDestroy sends the matching detach.
        if (registry.listeners != null && !registry.listeners.isEmpty()) {
            for (InterstitialListener interstitialListener : registry.listeners) {
                if (interstitialListener != null) {
                    interstitialListener.attach(this);
                }
            }
        }

        // 从intent中获取unitId
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is absent.
            unitId = intent.getIntExtra("unitId", 0);
        }

        rootView = (FrameLayout) findViewById(R.id.native_root_view);
        // get removes an expired entry and returns null for it, so an expired ad ends the screen
        // here.
        cachedAd = InterstitialCache.getInstance().get(unitId);
        // Any of these three cases finishes before any view is filled; onDestroy still runs and
        // sends detach, but no clear or onClosed because cachedAd or listener is unset.
        if (cachedAd == null || cachedAd.nativeAd == null || rootView == null) {
            finish();
            return;
        }
        // listener is set only after the checks, so an early finish sends no onClosed from
        // onDestroy.
        this.listener = cachedAd.listener;
        // 数据
        NativeAd2 nativeAd = cachedAd.nativeAd;
        // Content is set directly on the views here; the binding below then hands the same views
        // to the ad.
        NativeAdData adData = nativeAd.getNativeAdData();
        titleView.setText(adData.headline);
        summaryView.setText(adData.body);
        ImageLoadUtil.loadNativeImage(adData.iconImage, iconView);
        ImageLoadUtil.loadNativeImage(adData.mainImage, mainImageView);
        installButton.setText(adData.callToAction);

        // 设置CTA样式，取色后生成bar的样式
        if (adData.mainImage.drawable != null) {
            BitmapDrawable mainDrawable = (BitmapDrawable) adData.mainImage.drawable;
            Palette.Swatch dominantSwatch = null;
            View installButton1 = installButton;
            if (mainDrawable != null) {
                // Any exception in this block, for example when no palette or swatch is found, is
                // swallowed and leaves the button's text color and background unchanged.
                try {
                    // Sizes are dp turned into pixels: with density 2.0 the radius is 48 px, the
                    // width 266 px and the height 96 px.
                    float density = installButton1.getContext().getResources().getDisplayMetrics().density;
                    float roundRectRadius = density * 24.0f;
                    float roundRectWidth = 133.0f * density;
                    float roundRectHeight = roundRectRadius * 2.0f;
                    Bitmap bitmap = mainDrawable.getBitmap();
                    Palette palette = null;
                    // A null or recycled bitmap can't be read, so no palette is made.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        palette = Palette.from(bitmap).generate();
                    }
                    if (palette != null && palette.getSwatches().size() > 0) {
                        // Keeps the first swatch with the largest population. A swatch whose population
                        // is not above 0 is never chosen.
                        int maxPopulation = 0;
                        for (Palette.Swatch swatch : palette.getSwatches()) {
                            int population = swatch.getPopulation();
                            // Strict greater-than keeps ties on the earlier swatch: populations
                            // 30, 50, 50 choose the second.
                            if (population > maxPopulation) {
                                maxPopulation = population;
                                dominantSwatch = swatch;
                            }
                        }
                    }
                    int bgColor = dominantSwatch.getRgb();
                    GradientDrawable roundRectDrawable = new GradientDrawable();
                    roundRectDrawable.setColor(bgColor);
                    roundRectDrawable.setCornerRadius(roundRectRadius);
                    roundRectDrawable.setSize((int) roundRectWidth, (int) roundRectHeight);
                    // The pressed color comes from the LIGHT_MUTED target; a palette without that
                    // swatch ends in the catch below before anything is applied to the button.
                    int bgColorPressed = palette.getSwatchForTarget(Target.LIGHT_MUTED).getRgb();

                    GradientDrawable pressedRoundRectDrawable = new GradientDrawable();
                    pressedRoundRectDrawable.setColor(bgColorPressed);
                    pressedRoundRectDrawable.setCornerRadius(roundRectRadius);
                    pressedRoundRectDrawable.setSize((int) roundRectWidth, (int) roundRectHeight);

                    // Unpressed state uses the chosen entry's color, pressed state the color taken
                    // from the palette's light muted swatch.
                    StateListDrawable listDrawable = new StateListDrawable();
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed}, roundRectDrawable);
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedRoundRectDrawable);
                    // The text color is taken from the same swatch as the background so the label
                    // contrasts with it.
                    if (installButton1 instanceof Button) {
                        ((Button) installButton1).setTextColor(dominantSwatch.getBodyTextColor());
                        installButton1.setBackgroundDrawable(listDrawable);
                    }
                } catch (Exception e) {
                }
            }
        }

        int adType = cachedAd.adType; // native ad类型 1为仅图片 2为标题、描述和icon 3为只有CTA 4为标题、描述、icon和CTA
        String placementId = cachedAd.placementId;
        ViewBinder.ViewBinderBuilder viewBinderBuilder;
        // The restricted binding below needs a non-empty placementId that lists the ad's network
        // code followed by a comma.
        boolean withHiddenMonitor = !TextUtils.isEmpty(placementId) && cachedAd.nativeAd != null;
        if (withHiddenMonitor) {
            AdNetworkType adNetworkType = cachedAd.nativeAd.getAdNetworkType();
            boolean networkMatch = false;

            if (!TextUtils.isEmpty(placementId) && adNetworkType != null && adNetworkType != AdNetworkType.UNKNOWN) {
                String network = "unknow";
                // Maps the network type to the short code searched for in placementId; types not
                // named here, such as FAMILY_APP_RECOMMEND, keep "unknow".
                switch (adNetworkType) {
                    case UNION_OFFER:
                    case UNION_RECOMMEND_NATIVE:
                    case FAMILY_APP_UNION:
                        network = "un";
                        break;
                    case APP_LOVIN_NATIVE:
                        network = "al";
                        break;
                    case ADMOB_NATIVE:
                        network = "ab";
                        break;
                    case FACEBOOK_NATIVE:
                        network = "an";
                        break;
                    case MY_TARGET_NATIVE:
                        network = "ta";
                        break;
                    case UNKNOWN:
                        network = "unknow";
                        break;
                }
                // The comma is part of the match: for a UNION_OFFER ad, placementId "un,al,"
                // matches through "un,", while "un" alone does not.
                if (placementId.contains(network + ",")) {
                    networkMatch = true;
                }
            }
            withHiddenMonitor = networkMatch;
        }
        // Without a match every element is bound under rootView, the same binding as the default
        // case below.
        if (!withHiddenMonitor) {
            viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
            viewBinderBuilder.titleId = R.id.textview_title;
            viewBinderBuilder.summaryId = R.id.textview_summary;
            viewBinderBuilder.mainImageId = R.id.imageView_banner;
            viewBinderBuilder.iconId = R.id.imageView_icon;
            viewBinderBuilder.setCta(R.id.button_install, getResources().getString(R.string.app_plus__download));
        } else {
            // With a match only the part chosen by adType is bound, and the builder's root is that
            // part's container; ADMOB_NATIVE ads keep rootView as the root in every case.
            switch (adType) {
                case 1:
                    View bannerView = findViewById(R.id.imageView_banner);
                    if (cachedAd.nativeAd.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
                    } else {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(bannerView);
                    }
                    viewBinderBuilder.mainImageId = R.id.imageView_banner;
                    break;
                case 2:
                    View middleView = findViewById(R.id.middle_view);
                    if (cachedAd.nativeAd.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
                    } else {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(middleView);
                    }
                    viewBinderBuilder.titleId = R.id.textview_title;
                    viewBinderBuilder.summaryId = R.id.textview_summary;
                    viewBinderBuilder.iconId = R.id.imageView_icon;
                    break;
                case 3:
                    View installView = findViewById(R.id.button_install);
                    if (cachedAd.nativeAd.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
                    } else {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(installView);
                    }
                    viewBinderBuilder.setCta(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                case 4:
                    View middleAndBottomView = findViewById(R.id.middle_and_bottom_view);
                    if (cachedAd.nativeAd.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
                    } else {
                        viewBinderBuilder = new ViewBinder.ViewBinderBuilder(middleAndBottomView);
                    }
                    viewBinderBuilder.titleId = R.id.textview_title;
                    viewBinderBuilder.summaryId = R.id.textview_summary;
                    viewBinderBuilder.iconId = R.id.imageView_icon;
                    viewBinderBuilder.setCta(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                // adType values outside 1 to 4 bind every element under rootView.
                default:
                    viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
                    viewBinderBuilder.titleId = R.id.textview_title;
                    viewBinderBuilder.summaryId = R.id.textview_summary;
                    viewBinderBuilder.mainImageId = R.id.imageView_banner;
                    viewBinderBuilder.iconId = R.id.imageView_icon;
                    viewBinderBuilder.setCta(R.id.button_install, getResources().getString(R.string.app_plus__download));
            }
        }

        // The ad choice container is set on every path, whichever root was chosen.
        viewBinderBuilder.adChoiceId = R.id.ad_choice;
        ViewBinder viewBinder = viewBinderBuilder.build();
        nativeAd.prepare(viewBinder);

        // The listener is set after prepare; both callbacks read the fields captured in onCreate.
        nativeAd.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onImpression(View view) {
                // remove deletes only if the cache still holds this same object for unitId, so a
                // newer ad stored under the id meanwhile stays.
                InterstitialCache.getInstance().remove(unitId, cachedAd);
                // onShown is reported at the impression.
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onClick(View clickable) {
                if (listener != null) {
                    listener.onClicked();
                }
                // Finishing leads to onDestroy, which sends onClosed after this onClicked.
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen ends it, and onDestroy then reports onClosed.
        finish();
    }

    /**
     * Also runs after an early finish from onCreate. Detaches listeners, unbinds the ad from
     * rootView, then reports onClosed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 发送detach事件给已注册的监听
        ListenerRegistry registry = ListenerRegistry.getInstance();
        if (registry.listeners != null && !registry.listeners.isEmpty()) {
            for (InterstitialListener interstitialListener : registry.listeners) {
                if (interstitialListener != null) {
                    interstitialListener.detach(this);
                }
            }
        }

        // 释放广告
        if (cachedAd != null) {
            // 从ViewGroup解绑广告
            if (cachedAd.nativeAd != null) {
                // clear always gets rootView, even when the binder's root was a smaller part of
                // it.
                cachedAd.nativeAd.clear(rootView);
            }
            // 来自cached广告对象的callback
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
