package org.ralvitix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.ralvitix.GuruSdk;

/**
 * Shows an SDK message through the app's toast callback (GuruConfig.uiClass), on the main thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GuruSdk.getInstance().config.createUiUtilities().showToast(context, message);
            }
        });
    }
}
