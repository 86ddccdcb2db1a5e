/*
 * Lazily creates one process-wide Volley request queue and starts it. The class lock means
 * concurrent first calls share a single instance.
 */
package com.taldario.weather;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyQueues {
    private static RequestQueue queue;

    public static RequestQueue getQueue(Context context) {
        synchronized (VolleyQueues.class) {
            if (queue == null) {
                File cacheDir;
                cacheDir = new File(context.getFilesDir(), "weather");
                cacheDir = new File(cacheDir, "cache");
                cacheDir.mkdirs();
                HttpStack stack = new HurlStack();
                BasicNetwork network = new BasicNetwork(stack);
                // The disk cache under files/weather/cache is capped at 1024 * 10 = 10240 bytes,
                // and 2 network dispatcher threads serve the queue.
                queue = new RequestQueue(new DiskBasedCache(cacheDir, 1024 * 10), network, 2);
                queue.start();
            }
            return queue;
        }
    }
}
