package com.freeswipe.shuffle;

import android.content.Context;

import com.freeswipe.shuffle.widget.ShuffleView;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/** Times of the shuffle icon (prefs "shuffle_pref"): last ad load and last red dot. */
public final class ShuffleIconHelper {
    public final Context context;

    public ShuffleIconHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True when the time stored under key is at least intervalMs ago (or never stored). */
    public boolean isIntervalElapsed(long intervalMs, String key) {
        long last = context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE).getLong(key, 0L);
        long now = System.currentTimeMillis();
        return now - last >= intervalMs || now < last;
    }

    void stamp(String key) {
        context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /** A loaded ad shows the red dot on the icon. */
    public static final class LoadCallback implements AdLoadListener {
        private final ShuffleIconHelper helper;
        private final ShuffleView view;

        public LoadCallback(ShuffleIconHelper helper, ShuffleView view) {
            this.helper = helper;
            this.view = view;
        }

        @Override
        public void onAdLoaded(NativeAd2 ad) {
            helper.stamp("last_load_time");
            if (ad == null) {
                return;
            }
            helper.stamp("last_show_dot_time");
            view.dotMode = 1;
            if (view.attached) {
                view.showDot();
            }
        }

        @Override
        public void onAdFailed(NativeErrorCode error) {
        }
    }
}
