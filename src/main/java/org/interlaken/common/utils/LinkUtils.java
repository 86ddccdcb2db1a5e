package org.interlaken.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.interlaken.common.net.NetworkUtils;

/**
 * Checks before a link is opened.
 */
public final class LinkUtils {

    /** A link has a scheme and something after it, such as app://page or https://host. */
    public static boolean isValidLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getSchemeSpecificPart());
    }

    /** True while the device is online, so the linked content can load. */
    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
