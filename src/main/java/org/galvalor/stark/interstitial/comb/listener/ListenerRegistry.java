/*
 * Process-wide list of InterstitialListeners that the interstitial screen walks in onCreate and
 * onDestroy.
 */
package org.galvalor.stark.interstitial.comb.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存在插屏Activity创建和销毁时收到通知的监听
 */
public class ListenerRegistry {

    private static ListenerRegistry instance;

    /**
     * Callers add to this public list directly; the screen skips null entries in it.
     */
    public List<InterstitialListener> listeners = new ArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                instance = new ListenerRegistry();
            }
        }
        return instance;
    }
}
