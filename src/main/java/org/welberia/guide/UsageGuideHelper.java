package org.welberia.guide;

import android.content.Context;

/**
 * Holds the application context the usage-access guide works in.
 */
public final class UsageGuideHelper {
    private static UsageGuideHelper instance;

    public final Context context;

    private UsageGuideHelper(Context context) {
        this.context = context;
    }

    public static synchronized UsageGuideHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UsageGuideHelper(context.getApplicationContext());
        }
        return instance;
    }
}
