/*
 * Shared Android helpers: a static Random and number formatter, an activity liveness check through
 * context wrappers, cache directory lookup, time-window expiry and dp-to-pixel conversion.
 */
package com.taldario.fw.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.taldario.fw.mvc.DismissGuard;

import java.io.File;
import java.text.NumberFormat;
import java.util.Random;

public final class CommonUtils {
    public static final Random random = new Random();
    public static NumberFormat numberFormat;

    static {
        // Uses the default locale, limited to two fraction digits, and the single instance is
        // shared by all callers.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    public static boolean isActivityAlive(View view) {
        Context context = view == null ? null : view.getContext();
        // Walks the ContextWrapper chain to an Activity. A null view, a non-wrapper context, or a
        // wrapper whose base is itself ends with false.
        while (true) {
            boolean dismissBlocked = context instanceof DismissGuard && ((DismissGuard)context).isDismissBlocked();
            // Alive means the Activity is not finishing and its DismissGuard, if any, is not
            // blocking dismissal.
            if (context != null && context instanceof Activity) return !((Activity)context).isFinishing() && !dismissBlocked;
            if (!(context instanceof ContextWrapper)) return false;
            Context newContext = ((ContextWrapper)context).getBaseContext();
            if (newContext == context) return false;
            context = newContext;
        }
    }

    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Exception e){
            }
        }
        // Falls back to /Android/data/<package>/cache/ under external storage; the result is still
        // null if both attempts throw.
        if (cacheDir == null){
            final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
            try {
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
            } catch (Exception e){
            }
        }
        return cacheDir;
    }

    public static boolean isTimeExpired(long startStamp, long timeToLaunce) {
        long now = System.currentTimeMillis();
        // Example: start 1000 and span 500. Now 1200 is not expired, 1600 and 900 are, and exactly
        // 1500 is not.
        if (now < startStamp || now > (startStamp + timeToLaunce)) {
            return true;
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5, which gives
        // 5.
        return (int) (dp * density + 0.5f);
    }
}
