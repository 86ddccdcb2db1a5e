/*
 * Lists the supported interstitial networks, each pairing a lookup key with the fully qualified
 * class name of its adapter.
 */
package org.galvalor.stark.interstitial;

/**
 * Enumeration of supported 1st party Ad networks.
 */
public enum InterstitialNetwork {
    FACEBOOK_INTERSTITIAL("facebook_native", "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),
    ADMOB_INTERSTITIAL("admob_native", "org.galvalor.stark.interstitial.adapter.AdmobInterstitial");

    String key;
    String adapterClassName;

    InterstitialNetwork(String key, String className) {
        this.key = key;
        this.adapterClassName = className;
    }
}
