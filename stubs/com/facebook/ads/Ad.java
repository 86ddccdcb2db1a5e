package com.facebook.ads;

/**
 * Stands in for Facebook Audience Network's ad type.
 */
public interface Ad {
    void destroy();
}
