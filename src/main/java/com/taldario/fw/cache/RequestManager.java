/*
 * Gives access to a Volley request queue and cancels its requests by tag.
 */
package com.taldario.fw.cache;

import com.android.volley.RequestQueue;

public interface RequestManager {
    void cancel(Object tag);
    RequestQueue getRequestQueue();
}
