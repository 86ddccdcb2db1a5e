package org.galvalor.ship;

import android.content.Context;

import com.lanvavik.launcher.stats.StatCounter;

import org.mimas.notify.ILogger;
import org.mimas.notify.NotifyAdManager;

/**
 * Where the screen-on modules report to: the notify-ad state listener (a custom one, or the
 * default that counts the ad's loads, shows and clicks) and the logger of the notification-clean check.
 * Both count through StatCounter.
 */
public final class FeedbackUtils {
    private static FeedbackUtils instance;

    public NotifyAdManager.AdStateListener adListener;

    public final NotifyAdManager.AdStateListener defaultAdListener = new NotifyAdManager.AdStateListener() {
        @Override
        public void onAdLoad() {
            count(StatCounter.FUNC_NOTIFY_ADS_LOAD);
        }

        @Override
        public void onAdLoaded() {
            count(StatCounter.FUNC_NOTIFY_ADS_LOADED);
        }

        @Override
        public void onAdFailed() {
            count(StatCounter.FUNC_NOTIFY_ADS_LOAD_FAIL);
        }

        @Override
        public void onAdShown() {
            count(StatCounter.FUNC_NOTIFY_ADS_IMPRESSION);
        }

        @Override
        public void onAdClicked() {
            count(StatCounter.FUNC_NOTIFY_ADS_CLICKED);
        }
    };

    public final ILogger logger = new ILogger() {
        @Override
        public void log(int eventId) {
            count(eventId);
        }
    };

    public static synchronized FeedbackUtils getInstance() {
        if (instance == null) {
            instance = new FeedbackUtils();
        }
        return instance;
    }

    static void count(int code) {
        Context context = ScreenOnNotifier.getAppContext();
        if (context != null) {
            StatCounter.add(context, code, 1);
        }
    }
}
