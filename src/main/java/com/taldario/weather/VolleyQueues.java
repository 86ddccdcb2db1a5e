package com.taldario.weather;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One queue per process, created on first use. Later calls reuse it and ignore their context.
 */
public class VolleyQueues {
    private static RequestQueue queue;

    public static RequestQueue getQueue(Context context) {
        synchronized (VolleyQueues.class) {
            if (queue == null) {
                File cacheDir;
                cacheDir = new File(context.getFilesDir(), "weather");
                cacheDir = new File(cacheDir, "cache");
                cacheDir.mkdirs();
                HttpStack stack;
                // API 9 and later use the HttpURLConnection stack. Older versions use the Apache
                // client.
                if (Build.VERSION.SDK_INT >= 9) {
                    stack = new HurlStack();
                } else {
                    stack = new HttpClientStack(AndroidHttpClient.newInstance("Volley/0"));
                }
                BasicNetwork network = new BasicNetwork(stack);
                // The disk cache is capped at 10240 bytes, and two threads dispatch network
                // requests.
                queue = new RequestQueue(new DiskBasedCache(cacheDir, 1024 * 10), network, 2);
                queue.start();
            }
            return queue;
        }
    }
}
