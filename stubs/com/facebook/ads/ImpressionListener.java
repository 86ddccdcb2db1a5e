package com.facebook.ads;

/**
 * Stands in for Facebook Audience Network's impression listener.
 */
public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
