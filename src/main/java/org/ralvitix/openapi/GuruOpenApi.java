package org.ralvitix.openapi;

import android.content.Context;
import android.text.TextUtils;

import org.ralvitix.GuruSdk;
import org.ralvitix.util.GuruPrefs;

/**
 * The SDK's action counts (kept in GuruPrefs until a report sends them) and the app's callback that
 * hears each action (GuruConfig.openApiClass).
 */
public abstract class GuruOpenApi {

    protected abstract void onStat(Context context, int actionId);

    /** Counts an SDK action and tells the app's callback. */
    public static void stat(Context context, int actionId) {
        String ids = GuruPrefs.getString(context, "oa_ids", "");
        if (!("," + ids + ",").contains("," + actionId + ",")) {
            GuruPrefs.setString(context, "oa_ids", TextUtils.isEmpty(ids) ? String.valueOf(actionId) : ids + "," + actionId);
        }
        GuruPrefs.setInt(context, "oa_" + actionId, GuruPrefs.getInt(context, "oa_" + actionId, 0) + 1);
        GuruSdk sdk = GuruSdk.getInstance();
        if (sdk != null && sdk.config.openApiClass != null) {
            try {
                sdk.config.openApiClass.newInstance().onStat(context, actionId);
            } catch (Exception e) {
            }
        }
    }

    /** The counted actions as pairs: action id, count, action id, count ... */
    public static Object[] collectStats(Context context) {
        String ids = GuruPrefs.getString(context, "oa_ids", "");
        if (TextUtils.isEmpty(ids)) {
            return new Object[0];
        }
        String[] list = ids.split(",");
        Object[] stats = new Object[list.length * 2];
        for (int i = 0; i < list.length; i++) {
            int id = Integer.parseInt(list[i]);
            stats[2 * i] = id;
            stats[2 * i + 1] = GuruPrefs.getInt(context, "oa_" + id, 0);
        }
        return stats;
    }

    public static void clearStats(Context context) {
        String ids = GuruPrefs.getString(context, "oa_ids", "");
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                GuruPrefs.setInt(context, "oa_" + id, 0);
            }
        }
        GuruPrefs.setString(context, "oa_ids", "");
    }

    /** Counts a failed report upload by its reason (1 server error, 2 bad protocol, 3 no answer). */
    public static void recordUploadFailure(Context context, int reason) {
        GuruPrefs.setInt(context, "up_fail_" + reason, GuruPrefs.getInt(context, "up_fail_" + reason, 0) + 1);
    }
}
