package org.interlaken.common.utils;

import android.content.Context;

/**
 * Build facts of the app, kept as string resources of the same name ("app_version", "app_build");
 * empty when there is no such resource.
 */
public final class AppProperties {

    private AppProperties() {
    }

    public static String get(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
