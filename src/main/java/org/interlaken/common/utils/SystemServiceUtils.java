package org.interlaken.common.utils;

import android.content.Context;

/**
 * getSystemService that never throws: null when the service can't be had.
 */
public final class SystemServiceUtils {

    private SystemServiceUtils() {
    }

    public static Object getSystemService(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
