package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

/**
 * The ad handed to the app: one loaded BaseNativeAd of a slot. prepare/registerView fill a
 * ViewBinder's views and register them with the network ad, clear unregisters them, destroy
 * releases the network ad. The network ad's impression and click reach the NativeAdListener.
 */
public class NativeAd2 {
    protected final Context context;
    protected final BaseNativeAd baseAd;
    private final int slotId;
    protected boolean destroyed;

    /**
     * Set on the first impression; a displayed ad is not shown again.
     */
    private boolean displayed;

    private ViewBinder viewBinder;
    private View boundView;
    private NativeAdListener listener;

    public NativeAd2(Context context, int slotId, BaseNativeAd baseAd) {
        this.context = context;
        this.slotId = slotId;
        this.baseAd = baseAd;
        baseAd.listener = new BaseNativeAd.AdListener2() {
            @Override
            public void onImpressed() {
                displayed = true;
                if (listener != null) {
                    listener.onImpression(boundView);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClick(boundView);
                }
            }
        };
    }

    public interface NativeAdListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public final void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public final int getSlotId() {
        return slotId;
    }

    public final NativeAdData getNativeAdData() {
        return (NativeAdData) baseAd;
    }

    /**
     * Same id for ads of the same content (the frequency capper's hash).
     */
    public final int getAdId() {
        return org.galvalor.stark.support.device.NativeAdHasher.hashAd(getNativeAdData());
    }

    public final AdNetworkType getAdNetworkType() {
        return baseAd.adType;
    }

    public final String getNetworkName() {
        return baseAd.networkName;
    }

    public final boolean isExpired() {
        return getNativeAdData().isExpired();
    }

    public final boolean isDisplayed() {
        return displayed;
    }

    /**
     * Keeps the binder; its views are bound now when it names a root view, else by registerView.
     */
    public final void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public final void prepare(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        if (viewBinder.rootView != null) {
            registerView(viewBinder.rootView);
        }
    }

    /**
     * Fills the binder's views under view with the ad and registers them with the network ad.
     */
    public void registerView(View view) {
        if (destroyed || viewBinder == null || view == null) {
            return;
        }
        org.galvalor.stark.nativeads.binding.NativeViewBinder binder =
                new org.galvalor.stark.nativeads.binding.NativeViewBinder(viewBinder);
        binder.bindView(view, baseAd);
        boundView = view;
        baseAd.bindViews(binder.createHolder(view));
    }

    public final void clear(View view) {
        if (!destroyed) {
            baseAd.clear(view);
        }
        boundView = null;
    }

    public final void destroy() {
        if (!destroyed) {
            destroyed = true;
            baseAd.destroy();
        }
    }
}
