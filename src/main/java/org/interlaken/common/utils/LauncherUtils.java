package org.interlaken.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public final class LauncherUtils {

    /** The package of the default home app; "android" when the user has not chosen one. */
    public static String getDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
        } catch (Exception e) {
            return null;
        }
    }
}
