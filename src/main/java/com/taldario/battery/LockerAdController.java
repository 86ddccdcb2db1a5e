package com.taldario.battery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Timers of one lock screen. Message 20 refreshes the lock-screen ad while the screen is off (at
 * most three times, a minute apart); message 22 brings a locker that started without window focus
 * back to the front, shaking its unlock hint.
 */
public final class LockerAdController {

    static final int MSG_REFRESH_AD = 20;
    static final int MSG_BRING_TO_FRONT = 22;
    private static final long REFRESH_INTERVAL = 60 * 1000L;
    private static final int MAX_REFRESH = 3;

    private final WeakReference<LockerActivity> activityRef;
    /** Set when the user leaves the locker (screen off, a card or ad acted on). */
    public boolean leaving;
    public boolean hasFocus;
    public Handler handler;
    /** Ad refreshes done since the timer started. */
    public int counter;

    LockerAdController(LockerActivity activity) {
        activityRef = new WeakReference<LockerActivity>(activity);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LockerActivity locker = activityRef.get();
                if (locker == null || locker.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_REFRESH_AD:
                        ChargingController.getInstance(locker.getApplicationContext()).requestRefresh();
                        counter++;
                        if (counter < MAX_REFRESH && handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_REFRESH_AD, REFRESH_INTERVAL);
                        }
                        break;
                    case MSG_BRING_TO_FRONT:
                        if (!hasFocus) {
                            LockerLauncher.launchLocker(locker, 3);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** Starts the ad refresh timer (the screen went off over the locker). */
    public void refresh() {
        if (handler != null && !handler.hasMessages(MSG_REFRESH_AD)) {
            counter = 0;
            handler.sendEmptyMessage(MSG_REFRESH_AD);
        }
    }

    /** The user acted on the locker: no need to bring it back to the front. */
    public void handleFragmentClick() {
        leaving = true;
        if (handler != null) {
            handler.removeMessages(MSG_BRING_TO_FRONT);
        }
    }

    public void stopTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_AD);
        }
        counter = 0;
    }
}
