package com.taldario.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Auto-off of the flashlight: the card sets an alarm with closeIntent; when it fires the receiver
 * switches the torch off and tells the card through closeCallback.
 */
public final class TorchUtils {

    public static WeakReference<Runnable> closeCallback;
    public static PendingIntent closeIntent;

    private TorchUtils() {
    }

    public static class CloseCameraFlashReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TorchController torch = TorchController.getInstance(context.getApplicationContext());
            torch.setTorchEnabled(false);
            torch.release();
            Runnable callback = closeCallback != null ? closeCallback.get() : null;
            if (callback != null) {
                callback.run();
            }
            closeCallback = null;
        }
    }
}
