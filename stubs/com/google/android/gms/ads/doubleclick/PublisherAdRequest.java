package com.google.android.gms.ads.doubleclick;

/**
 * Stands in for AdMob's ad request.
 */
public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
