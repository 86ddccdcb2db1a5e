package com.taldario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taldario.battery.utils.PowerUtils;

public class CameraLauncher {

    private static final String TAG = CameraLauncher.class.getSimpleName();

    public static boolean launchCamera(Context context) {
        try {
            // Any exception, including no activity handling this action, returns false.
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK, needed outside an Activity.
                intent.addFlags(268435456);
            }
            if (PowerUtils.isSingleTopRequired()) {
                // FLAG_ACTIVITY_SINGLE_TOP.
                intent.addFlags(536870912);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
