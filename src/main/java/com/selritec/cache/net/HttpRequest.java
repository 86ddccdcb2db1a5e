/*
 * Carries a target URL, a JSON body and three time fields from a Builder into a request object
 * that UploadClient consumes. The Builder fields are package-private, so callers in this package
 * set body directly and only the URL goes through a setter.
 */
package com.selritec.cache.net;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRequest {
    URL url;
    long startTime;
    long endTime;
    long updateTime;
    String body;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.updateTime = builder.updateTime;
        this.body = builder.body;
    }

    public static final class Builder {
        URL url;
        long startTime;
        long endTime;
        long updateTime;
        String body;

        /**
         * A malformed URL is logged and leaves url at its previous value, which is null on a fresh
         * Builder. build() still succeeds.
         */
        public Builder setUrl(String strUrl) {
            try {
                this.url = new URL(strUrl);
            } catch (MalformedURLException e) {
                Log.e("request", "", e);
            }

            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
