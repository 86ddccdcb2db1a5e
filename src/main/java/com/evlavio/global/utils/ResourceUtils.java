package com.evlavio.global.utils;

import android.content.Context;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The id of the app's string resource NAME, 0 when there is none. */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
