/*
 * Callback pair the interstitial screen sends when it is created and destroyed, passing itself as
 * the argument.
 */
package org.galvalor.stark.interstitial.comb.listener;

/**
 * 插屏Activity创建和销毁时的回调
 */
public interface InterstitialListener {
    public void attach(Object object);

    public void detach(Object object);
}
