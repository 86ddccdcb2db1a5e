package org.interlaken.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * App-level actions.
 */
public final class AppUtils {

    /**
     * Opens a link (a deep link or a web address) in the app that handles it; throws
     * ActivityNotFoundException when none does. newTask starts it in a task of its own, which a
     * context that is not an activity always needs. Non-zero animations are used when the context
     * is an activity.
     */
    public static void openLink(Context context, String link, boolean newTask, int enterAnim, int exitAnim) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && (enterAnim != 0 || exitAnim != 0)) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
