/*
 * Shows a native ad card in a swipeable list. The constructor finds the views, builds one
 * ViewBinder and sets the corner labels. bind() clears any earlier ad registration, fills the
 * views from the AdCardItem's ad and recomputes the labels. Unless shouldShowDialog holds and
 * mvalp mode isn't 1, it registers the ad through prepare. Otherwise a tap opens a NativeAdDialog
 * and finishes the activity.
 */
package com.taldario.battery.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.StatusLayoutParams;
import com.taldario.battery.ads.AdInstallChecker;
import com.taldario.battery.events.AdCardItem;
import com.taldario.battery.events.CardItem;
import com.taldario.battery.view.NativeAdDialog;
import com.taldario.prefs.BatteryPrefs;
import com.taldario.locker.R;
import com.swipe.recycler.SwipeTouchListener;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Swipe locker card view holder
 */
public final class NativeAdViewHolder extends BaseViewHolder  {

    private final StatusLayoutParams adSource;

    private ImageView iconView;

    private TextView titleView;

    private TextView summaryView;

    private ImageView bannerView;

    protected Button actionButton;

    private NativeAd2 adWrapper;

    protected NativeAdData nativeAd;

    private ViewGroup adChoiceContainer;

    private ViewBinder viewBinder;

    private View leftCorner;

    private View rightCorner;

    public NativeAdViewHolder(View itemView, StatusLayoutParams adSource) {
        super(itemView);
        this.adSource = adSource;
        this.iconView = (ImageView) itemView.findViewById(R.id.imageView_icon);
        this.titleView = (TextView) itemView.findViewById(R.id.textview_title);
        this.actionButton = (Button) itemView.findViewById(R.id.button_install);
        this.bannerView = (ImageView) itemView.findViewById(R.id.imageView_banner);
        this.summaryView = (TextView) itemView.findViewById(R.id.textview_summary);
        this.adChoiceContainer = (ViewGroup) itemView.findViewById(R.id.ad_choice);
        // corner text views
        this.leftCorner = itemView.findViewById(R.id.battery_left_corner);
        this.rightCorner = itemView.findViewById(R.id.battery_right_corner);
        // bind views
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(itemView);
        builder.iconId = R.id.imageView_icon;
        builder.mainImageId = R.id.imageView_banner;
        builder.summaryId = R.id.textview_summary;
        builder.titleId = R.id.textview_title;
        builder.ctaId = R.id.button_install;
        builder.adChoiceId = R.id.ad_choice;
        viewBinder = builder.build();
        // nativeAd is still null at this point, so the labels are first computed for
        // AdNetworkType.UNKNOWN; bind() recomputes them.
        updateCornerLabels();
    }

    private void updateCornerLabels() {
        // When either corner is missing or isn't a TextView, the labels are left as they are.
        if (!(leftCorner instanceof TextView) || !(rightCorner instanceof TextView)) {
            return;
        }
        AdNetworkType adType = AdNetworkType.UNKNOWN;
        if (nativeAd != null) {
            adType = nativeAd.adType;
        }
        boolean isInstalled = AdInstallChecker.isInstalled(itemView.getContext(), adType);
        String sliKey = AdInstallChecker.getPrefKey(adType);
        // The saved open level for this ad type's key decides which swipe side opens the ad.
        int openLevel = BatteryPrefs.getInstance(itemView.getContext()).getSliOpenLevel(sliKey);
        // update left side label text
        if (isInstalled && (openLevel == SwipeTouchListener.SwipeDirection.BOTH ||
                            openLevel == SwipeTouchListener.SwipeDirection.LEFT)) {
            ((TextView) leftCorner).setText(R.string.open);
        } else {
            ((TextView) leftCorner).setText(R.string.delete);
        }
        // update right side label text
        if (isInstalled && (openLevel == SwipeTouchListener.SwipeDirection.BOTH ||
                            openLevel == SwipeTouchListener.SwipeDirection.RIGHT)) {
            ((TextView) rightCorner).setText(R.string.open);
        } else {
            ((TextView) rightCorner).setText(R.string.delete);
        }
    }

    @Override
    public void bind(CardItem cardItem) {
        super.bind(cardItem);
        // Runs before adWrapper is replaced, so it clears the registration of the ad this holder
        // showed last.
        registerClickView();
        // update ads data
        if (cardItem instanceof AdCardItem) {
            AdCardItem adItem = (AdCardItem) cardItem;
            adWrapper = adItem.nativeAd;
            // A null ad or null ad data returns early and leaves the text and images from the
            // previous bind.
            if (adWrapper == null) {
                return;
            }
            nativeAd = adWrapper.getNativeAdData();
            if (nativeAd == null) {
                return;
            }
            titleView.setText(nativeAd.headline);
            // The call-to-action is set here and replaced by the download label further down when
            // empty.
            actionButton.setText(nativeAd.callToAction);
            summaryView.setText(nativeAd.body);
            if (nativeAd.iconImage != null && !TextUtils.isEmpty(nativeAd.iconImage.url)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadNativeImage(nativeAd.iconImage, iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (nativeAd.mainImage != null && !TextUtils.isEmpty(nativeAd.mainImage.url)) {
                ImageLoadUtil.loadNativeImage(nativeAd.mainImage, bannerView);
            }
            if (TextUtils.isEmpty(nativeAd.callToAction)) {
                actionButton.setText(itemView.getResources().getString(R.string.app_plus__download));
            }
            // update admob logo visibility
            if (adWrapper != null && adWrapper.getAdNetworkType() == AdNetworkType.ADMOB_NATIVE) {
                adChoiceContainer.setVisibility(View.VISIBLE);
            } else {
                adChoiceContainer.setVisibility(View.GONE);
            }
            // update corner click button
            updateCornerLabels();
            // set click button behavior
            boolean hasInstalled = AdInstallChecker.shouldShowDialog(itemView.getContext(), adWrapper.getAdNetworkType());
            int mvalpMode = BatteryPrefs.
                    getInstance(itemView.getContext()).getMvalpMode();
            // When shouldShowDialog is false or mvalp mode is 1, the ad handles clicks through
            // prepare on itemView. Otherwise the ad isn't registered here, and the dialog
            // registers it on its own view.
            if (!hasInstalled || mvalpMode == 1) {
                adWrapper.prepare(viewBinder);
            } else {
                adChoiceContainer.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The application context works here because NativeAdDialog uses a
                            // window type that needs no activity.
                            NativeAdDialog adDialog = new NativeAdDialog(itemView.getContext()
                                    .getApplicationContext(), adWrapper);
                            adDialog.show();
                            // finish current activity
                            Activity activity = (Activity) itemView.getContext();
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        } catch (Exception ignored) {
                            // ignored...
                        }
                    }
                });
            }
        }
    }

    @Override
    public void recycle() {
        // Only ads registered through prepare, those where shouldShowDialog is false, have their
        // registration cleared here.
        if (adWrapper != null && !AdInstallChecker.shouldShowDialog(itemView.getContext(), adWrapper.getAdNetworkType())) {
            registerClickView();
        }
    }

    private void registerClickView() {
        if (adWrapper != null) {
            adWrapper.clear(itemView);
        }
    }
}
