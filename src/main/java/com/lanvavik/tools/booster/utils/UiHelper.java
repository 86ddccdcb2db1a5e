package com.lanvavik.tools.booster.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public final class UiHelper {

    /** Full-colour screens: the status bar is drawn over by the screen's own background. */
    public static void initWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
