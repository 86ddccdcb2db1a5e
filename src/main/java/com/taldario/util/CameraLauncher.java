/*
 * Opens the still-image camera through an intent action, with launch flags chosen by the caller's
 * context type and by PowerUtils.isSingleTopRequired().
 */
package com.taldario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taldario.battery.utils.PowerUtils;

public class CameraLauncher {

    private static final String TAG = CameraLauncher.class.getSimpleName();

    /**
     * Returns true once startActivity returns without throwing; any exception, such as no activity
     * handling the action, gives false.
     */
    public static boolean launchCamera(Context context) {
        try {
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            if (!(context instanceof Activity)) {
                // Needed outside an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (PowerUtils.isSingleTopRequired()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
