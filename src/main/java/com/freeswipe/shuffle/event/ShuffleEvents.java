package com.freeswipe.shuffle.event;

/** The listener the app sets before it opens the shuffle-ad screen. */
public final class ShuffleEvents {
    public static ShuffleEventListener listener;
}
