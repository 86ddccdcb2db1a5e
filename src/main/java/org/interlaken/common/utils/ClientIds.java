package org.interlaken.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The ids the servers know this install by: the install id made once at first use, the client id
 * (the install id until a server hands out another through updateId) and the dimension id (the
 * Android id, else the install id).
 */
public final class ClientIds {

    private static final String PREFS = "client_ids";

    private ClientIds() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String getInstallId(Context context) {
        String id = prefs(context).getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("install_id", id).commit();
        }
        return id;
    }

    public static String getClientId(Context context) {
        String id = getSavedClientId(context, null);
        return id == null ? getInstallId(context) : id;
    }

    /** The id a server handed out through updateId, or def when none was. */
    public static String getSavedClientId(Context context, String def) {
        return prefs(context).getString("client_id", def);
    }

    public static void updateId(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            prefs(context).edit().putString("client_id", id).commit();
        }
    }

    /** DEF when given, else the Android id, else the install id. */
    public static String getDimId(Context context, String def) {
        if (def != null) {
            return def;
        }
        String id = DeviceInfo.getAndroidId(context);
        return TextUtils.isEmpty(id) ? getInstallId(context) : id;
    }
}
