package org.interlaken.common.util;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.prefs.SharedPref;

/**
 * The client id that the report server gives this install, kept with the other ids in
 * {@link org.interlaken.common.utils.ClientIds}. Until one is saved the install still needs to register.
 */
public final class ClientIdManager {

    private static final String FILE = "client_id";

    private ClientIdManager() {
    }

    /** The saved client id, or def when none was given yet. */
    public static String getClientId(Context context, String def) {
        return org.interlaken.common.utils.ClientIds.getSavedClientId(context, def);
    }

    /** Keeps the id the server answered with; an empty one is ignored. */
    public static void saveClientId(Context context, String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            org.interlaken.common.utils.ClientIds.updateId(context, clientId);
            SharedPref.setLong(FILE, context, "cid_install",
                    org.interlaken.common.utils.PackageUtils.getFirstInstallTime(context));
        }
    }

    /** The channel this install came through: its installer's package, "" when unknown. */
    public static String getChannelId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    /** This install's own token, made once. */
    public static String getDeviceToken(Context context) {
        String token = SharedPref.getString(FILE, context, "token", null);
        if (TextUtils.isEmpty(token)) {
            token = java.util.UUID.randomUUID().toString();
            SharedPref.setString(FILE, context, "token", token);
        }
        return token;
    }

    public static boolean needsRegistration(Context context) {
        return TextUtils.isEmpty(getClientId(context, null));
    }
}
