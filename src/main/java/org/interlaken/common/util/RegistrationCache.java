package org.interlaken.common.util;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;
import org.interlaken.common.utils.PackageUtils;

/**
 * Whether the client id this install holds was restored from an earlier install (a backup of its
 * prefs) rather than given to this install.
 */
public final class RegistrationCache {

    private RegistrationCache() {
    }

    public static boolean isFromCache(Context context) {
        if (ClientIdManager.needsRegistration(context)) {
            return false;
        }
        long savedAt = SharedPref.getLong("client_id", context, "cid_install", -1L);
        return savedAt != PackageUtils.getFirstInstallTime(context);
    }
}
