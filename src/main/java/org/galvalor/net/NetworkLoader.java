package org.galvalor.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nativead.client.ClickReporter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests tracking URLs in the background and tells the HTTP code (-1 on failure) on the main
 * thread.
 */
public final class NetworkLoader {
    private static NetworkLoader instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkLoader getInstance() {
        if (instance == null) {
            instance = new NetworkLoader();
        }
        return instance;
    }

    public void load(final String url, final ClickReporter.ReportAdClickListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
                final int httpCode = code;
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClickReport(httpCode);
                        }
                    });
                }
            }
        });
    }
}
