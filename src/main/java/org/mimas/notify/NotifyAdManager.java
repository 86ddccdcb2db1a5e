package org.mimas.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.galvalor.config.DefaultConfig;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdLoader2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestConfig;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * Screen-on notify ads: message MSG_LOAD loads one native ad and shows it in adActivityClass;
 * "notify_time" (SharedPrefUtils) keeps the time of the last ad, so that the next waits intervalMs.
 */
public final class NotifyAdManager {
    /** The ad unit of the screen-on notify ad. */
    static final int UNIT_ID = 21;
    static final int MSG_LOAD = 6;

    private static NotifyAdManager instance;

    public final Context context;
    public boolean showing;
    public AdStateListener listener;
    public Class<? extends Activity> adActivityClass;
    public long intervalMs;
    public NativeAd2 nativeAd;

    /**
     * The state of a notify ad, told to the listener the screen-on hook sets.
     */
    public interface AdStateListener {
        void onAdLoad();

        void onAdLoaded();

        void onAdFailed();

        void onAdShown();

        void onAdClicked();
    }

    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD) {
                loadAndShow();
            }
        }
    };

    private NotifyAdManager(Context context) {
        this.context = context;
    }

    public static synchronized NotifyAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyAdManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether more than interval ms passed since the last notify ad. */
    public boolean isIntervalElapsed(long interval) {
        return System.currentTimeMillis() - SharedPrefUtils.getLong(context, "notify_time") > interval;
    }

    void loadAndShow() {
        if (showing) {
            return;
        }
        String strategy = NotifyPrefs.getInstance(context).getString("stark.ad.source.strategy");
        if (TextUtils.isEmpty(strategy)) {
            strategy = DefaultConfig.getInstance(context).getString("stark.ad.source.strategy");
        }
        NativeAdLoader2.Builder builder = new NativeAdLoader2.Builder(context, UNIT_ID);
        builder.withPlacementTimeout(strategy,
                NotifyPrefs.getInstance(context).getLong("stark.ad_resource.timeout.second", 20L) * 1000);
        RequestConfig.Builder config = new RequestConfig.Builder();
        config.timeoutMillis = NotifyPrefs.getInstance(context).getLong("stark.best.waiting.second", 5L) * 1000;
        NativeAdLoader2 loader = builder.withRequestConfig(config.build()).build();
        loader.loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 ad) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (ad == null || adActivityClass == null) {
                    return;
                }
                nativeAd = ad;
                showing = true;
                SharedPrefUtils.setLong(context, "notify_time", System.currentTimeMillis());
                Intent intent = new Intent(context, adActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onAdFailed(NativeErrorCode error) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        if (listener != null) {
            listener.onAdLoad();
        }
        loader.adManager.startRequest();
    }
}
