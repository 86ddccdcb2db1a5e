package com.lanvavik.libzurich.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class FeedbackUtils {

    private FeedbackUtils() {
    }

    /** A client that the provider's download threads share: pooled connections, 15 s / 30 s timeouts. */
    public static DefaultHttpClient createHttpClient() {
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        manager.setMaxTotal(8);
        manager.setDefaultMaxPerRoute(8);
        DefaultHttpClient client = new DefaultHttpClient(manager);
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        return client;
    }
}
