/*
 * Wraps an AdRequestQueue so callers receive a ready NativeAdWrapper instead of a raw NativeAd2.
 * The constructor gives the queue one inner LoaderResponseListener. That listener picks a
 * ViewBinder from selector, wraps the ad and hands it to the public listener field. The caller
 * should add binders and set listener before calling startRequest on loader, because an ad that
 * arrives while listener is null is dropped.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Iterator;

import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.nativeads.listener.AdLoaderCallback;
import org.galvalor.stark.nativeads.binding.NativeViewBinder;
import org.galvalor.stark.nativeads.binding.ViewBinder;
import org.galvalor.stark.nativeads.binding.ViewBinderList;
import org.galvalor.stark.support.Preconditions;

/**
 * 基于AdRequestQueue，更方便使用原生广告
 */
public final class NativeAdManager {

    /**
     * Kept so the fallback NativeViewBinder can read the configured viewBinder and layoutType.
     */
    Context context;
    WaterfallPlan config;
    public AdRequestQueue loader;
    public AdLoaderCallback listener;
    public ViewBinderList selector;
    private LoaderResponseListener responseListener;


    public NativeAdManager(Context context, WaterfallPlan config) {
        this.context = context;
        this.config = config;
        this.selector = new ViewBinderList();
        this.responseListener = new LoaderResponseListener();
        this.loader = new AdRequestQueue(context, config);
        // The queue keeps this inner listener for good; callers swap the outer callback through
        // the public listener field instead.
        this.loader.setListener(this.responseListener);
    }

    /**
     * Turns each loaded ad into a NativeAdWrapper, using the first ViewBinder whose supports
     * accepts the ad data.
     */
    final class LoaderResponseListener implements AdLoadListener {

        @Override
        public final void onAdLoaded(NativeAd2 nativeAd2) {
            if (nativeAd2 == null || nativeAd2.getNativeAdData() == null) {
                this.onAdFailed(NativeErrorCode.UNSPECIFIED);
                return;
            }

            NativeAdData nativeAdData = nativeAd2.getNativeAdData();
            ViewBinderList selector = NativeAdManager.this.selector;
            Preconditions.checkNotNull(nativeAdData);
            // 选出第一个能绑定该广告的ViewBinder
            Iterator<ViewBinder> iterator = selector.binders.iterator();
            ViewBinder selected;
            // Walks the binders in list order and stops at the first one whose supports accepts
            // the data; if none does, the loop ends with selected null.
            do {
                if (!iterator.hasNext()) {
                    selected = null;
                    break;
                }
                selected = iterator.next();
            } while (!selected.supports(nativeAdData));
            if (selected == null) {
                // Fallback binder built from the plan's configured viewBinder.
                selected = new NativeViewBinder(NativeAdManager.this.config.builder.viewBinder);
            }
            if (NativeAdManager.this.listener != null) {
                NativeAdManager.this.listener.onAdLoaded(new NativeAdWrapper(NativeAdManager.this.context, NativeAdManager.this.config.builder.layoutType, nativeAdData, selected));
                // Clearing the field makes delivery one-shot: a second ad from the same queue
                // finds listener null and is dropped until the caller sets a new callback.
                NativeAdManager.this.listener = null;
            }
        }

        @Override
        public final void onAdFailed(NativeErrorCode nativeErrorCode) {
            // Unlike onAdLoaded, this leaves the callback set, so a later success can still reach
            // it. This path is also reached for a null ad or null ad data.
            if (NativeAdManager.this.listener != null) {
                NativeAdManager.this.listener.onAdFailed();
            }
        }
    }

}
