package com.facebook.appevents;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's app-events logger (com.facebook.appevents.AppEventsLogger),
 * which can't be had here: it counts the activations and deactivations it is told of and sends
 * nothing.
 */
public class AppEventsLogger {

    private static int activeCount;

    public static synchronized void activateApp(Activity activity, String applicationId) {
        activeCount++;
    }

    public static synchronized void deactivateApp(Activity activity, String applicationId) {
        activeCount--;
    }
}
