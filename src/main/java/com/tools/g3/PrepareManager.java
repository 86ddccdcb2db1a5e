package com.tools.g3;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Follows an offer url's redirects ahead of the click, on a background thread, and remembers
 * where it lands, so the click opens the landing page at once.
 */
public final class PrepareManager {
    private static final int MAX_REDIRECTS = 8;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final ConcurrentHashMap<String, String> resolved = new ConcurrentHashMap<>();

    public static void prepare(Context context, final PrepareTask task) {
        if (task == null || TextUtils.isEmpty(task.url) || resolved.containsKey(task.url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                resolve(task.url);
            }
        });
    }

    /** The landing url of a prepared url, or null when it has not been resolved. */
    public static String getResolved(String url) {
        return url == null ? null : resolved.get(url);
    }

    /**
     * Follows the redirects of url and returns the last url reached; a url that is not http(s),
     * such as a market:// link, is where the chain ends.
     */
    public static String resolve(String url) {
        String current = url;
        try {
            for (int i = 0; i < MAX_REDIRECTS && current != null && current.startsWith("http"); i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code < 300 || code >= 400 || location == null) {
                    break;
                }
                // A relative location is taken against the current url.
                current = location.indexOf("://") > 0 ? location : new URL(new URL(current), location).toString();
            }
        } catch (Exception ignored) {
        }
        if (current != null) {
            resolved.put(url, current);
        }
        return current;
    }
}
