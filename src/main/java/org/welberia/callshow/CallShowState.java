package org.welberia.callshow;

import org.welberia.callshow.notify.CallShowListener;

/**
 * Internal states for Call Show.
 */
public final class CallShowState {

    /**
     * Static, so a single value is shared across the process; it is null until something assigns
     * it.
     */
    public static Class receiverClass;

    /** The listener notified by CallShowDispatcher. */
    public static CallShowListener listener;
}
