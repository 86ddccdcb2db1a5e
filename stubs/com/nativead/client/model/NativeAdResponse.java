package com.nativead.client.model;

/**
 * Stands in for the native-ad client's answer: one ad's texts, images and URLs.
 */
public final class NativeAdResponse {
    public String title;
    public String description;
    public String callToAction;
    public String iconUrl;
    public String imageUrl;
    public String trackingUrl;
    public String clickUrl;
}
