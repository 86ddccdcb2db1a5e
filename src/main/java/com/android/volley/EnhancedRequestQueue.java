package com.android.volley;

/**
 * The app's request queue: a Volley queue with the default number of network threads.
 */
public class EnhancedRequestQueue extends RequestQueue {
    public EnhancedRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
