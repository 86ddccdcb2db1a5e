/*
 * Base for an ad loader that can be started, cancelled and asked whether it is ready, and that
 * reports state changes to the listener given through setListener.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.listener.AdLoadListener;

public abstract class AdAdapter {

    public abstract boolean isReady();

    public abstract void cancel();

    public abstract void start();

    protected AdLoadListener listener;

    /**
     * The listener to ad state changes.
     *
     * @see AdLoadListener
     */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
