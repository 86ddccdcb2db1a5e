package org.interlaken.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** Opens the URL with the app that views it (a browser); false when nothing can. */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
