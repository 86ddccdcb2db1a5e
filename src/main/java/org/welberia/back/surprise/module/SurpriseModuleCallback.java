/*
 * Forwards a shown ad's events to SurpriseManager's surpriseListener; show() attaches a new
 * instance to each ad just before showing it.
 */
package org.welberia.back.surprise.module;

import org.galvalor.stark.interstitial.comb.CachedAd;

public final class SurpriseModuleCallback implements CachedAd.CachedAdListener {

    final SurpriseManager manager;

    public SurpriseModuleCallback(SurpriseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onShown() {
        // The listener is read at each event, so one set or cleared after show() still takes
        // effect, and with none set the event is dropped.
        if (manager.surpriseListener != null) {
            manager.surpriseListener.onShown();
        }
    }

    @Override
    public void onClicked() {
        if (manager.surpriseListener != null) {
            manager.surpriseListener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        if (manager.surpriseListener != null) {
            manager.surpriseListener.onClosed();
        }
    }
}
