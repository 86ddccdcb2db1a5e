/*
 * Pairs a native ad with a view binder. The binder creates the ad's view, fills that view from the
 * ad, and hands the ad a holder of its views.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.binding.ViewBinder;

/**
 * 对外广告类，返回广告对象
 */
public final class NativeAdWrapper extends NativeAd2 {
    protected ViewBinder binder;

    public NativeAdWrapper(Context context, int layoutId, BaseNativeAd ad, ViewBinder binder) {
        super(context, layoutId, ad);
        this.binder = binder;
    }

    public final View getAdView() {
        return binder.createView(context);
    }

    public final void bindView(View adView) {
        binder.bindView(adView, baseAd);
    }

    public final void registerView(View v) {
        // Once destroyed is set, registering is skipped.
        if (!destroyed) {
            baseAd.bindViews(binder.createHolder(v));
        }
    }
}
