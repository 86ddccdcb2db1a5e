package org.interlaken.common.util;

import android.content.Context;

import java.io.File;

/**
 * Whether the device is rooted: an su binary in one of the usual places.
 */
public final class RootUtils {
    private static final String[] PLACES = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private RootUtils() {
    }

    public static boolean isRooted(Context context) {
        for (String place : PLACES) {
            if (new File(place).exists()) {
                return true;
            }
        }
        return false;
    }
}
