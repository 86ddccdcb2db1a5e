package org.galvalor.stark.interstitial;

/**
 * StarkSdk divides different Ad networks into different adapters.
 * 1st party Ad networks have following adapters "FacebookInterstitial" and "AdmobInterstitial".
 */
public abstract class InterstitialAdapter {
    public InterstitialNetwork network;
    public AdapterListener listener;

    public abstract void show();

    /**
     * Determine if an ad is loaded.
     */
    public abstract boolean isReady();

    /**
     * The notify methods are final and do nothing while no listener is attached, so any event
     * fired before a listener is set is dropped.
     */
    public final void notifyClicked() {
        if (listener != null) {
            listener.onClicked();
        }
    }

    public final void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    public final void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    public interface AdapterListener {
        void onShown();

        void onClicked();

        void onClosed();
    }
}
