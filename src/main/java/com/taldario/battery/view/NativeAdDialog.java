/*
 * Shows a native ad in a standalone Dialog. The constructor builds the dialog on a toast or phone
 * window type, fills the banner, icon, title, summary and button from NativeAdData, then hands a
 * ViewBinder over the same ids to the ad. A tap on the close button or on the ad dismisses it.
 * Dismissal clears the listeners, nulls the dialog and clears the ad from adView; show() then does
 * nothing, so an instance is shown at most once.
 */
package com.taldario.battery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.fw.util.DialogUtils;
import com.taldario.locker.R;

import org.galvalor.stark.nativeads.ImageLoadUtil;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.ViewBinder;

public final class NativeAdDialog {

    /**
     * Becomes null after dismissal; show() and both click handlers check for that.
     */
    Dialog dialog;

    NativeAd2 adData;

    /**
     * Used only to look up the fallback button label.
     */
    private Context appContext;

    private NativeAdData nativeAd;

    View adView;

    public NativeAdDialog(Context context, NativeAd2 nativeAd) {
        this.appContext = context.getApplicationContext();
        adData = nativeAd;
        this.nativeAd = nativeAd.getNativeAdData();
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.landing_pager_dialog_view);

            // TYPE_TOAST on KitKat and later, TYPE_PHONE before that; neither needs an activity
            // window token, which lets NativeAdViewHolder pass an application context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
            adView = dialog.findViewById(R.id.discovery_fb_adview);
            // close button
            View closeBtn = dialog.findViewById(R.id.button_close);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Dismissal runs these steps in this order: drop the listeners, forget the dialog,
            // then release the ad's hold on adView.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    DialogUtils.clearDialogListeners(dialog);
                    dialog = null;
                    if (adData != null) {
                        adData.clear(adView);
                    }
                }
            });
        }
        // update dialog contents
        Window window = dialog.getWindow();
        // Full screen width, centered vertically.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        ImageView bannerView = (ImageView) dialog.findViewById(R.id.imageView_banner);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.imageView_icon);
        TextView titleView = (TextView) dialog.findViewById(R.id.textview_title);
        TextView summaryView = (TextView) dialog.findViewById(R.id.textview_summary);
        TextView installButton = (TextView) dialog.findViewById(R.id.button_install);
        // The banner loads only when it has a non-empty URL; otherwise the layout's default image
        // stays.
        if (this.nativeAd.mainImage != null && !TextUtils.isEmpty(this.nativeAd.mainImage.url)) {
            ImageLoadUtil.loadNativeImage(this.nativeAd.mainImage, bannerView);
        }
        if (this.nativeAd.iconImage != null && !TextUtils.isEmpty(this.nativeAd.iconImage.url)) {
            ImageLoadUtil.loadNativeImage(this.nativeAd.iconImage, iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(this.nativeAd.headline);
        summaryView.setText(this.nativeAd.body);
        // The text is set first, then the summary is hidden when the body is empty.
        if (TextUtils.isEmpty(this.nativeAd.body)) {
            summaryView.setVisibility(View.GONE);
        }
        // Falls back to the download label when the ad supplies no call-to-action text.
        if (TextUtils.isEmpty(this.nativeAd.callToAction)) {
            installButton.setText(appContext.getResources().getString(R.string.app_plus__download));
        } else {
            installButton.setText(this.nativeAd.callToAction);
        }
        // Maps the ad fields to the same view ids filled above, then adData.prepare registers them
        // on adView.
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adView);
        builder.titleId = R.id.textview_title;
        builder.mainImageId = R.id.imageView_banner;
        builder.iconId = R.id.imageView_icon;
        builder.summaryId = R.id.textview_summary;
        builder.adChoiceId = R.id.ad_choice;
        builder.ctaId = R.id.button_install;
        ViewBinder viewBinder = builder.build();
        adData.prepare(viewBinder);
        // A tap on the ad closes the dialog; impressions need no handling.
        adData.setNativeAdListener(new NativeAd2.NativeAdListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onImpression(View view) {
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
