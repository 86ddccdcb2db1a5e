package org.interlaken.common.utils;

import android.content.Context;

/**
 * Opens web pages in the browser.
 */
public final class BrowserUtils {

    /** Opens url in a browser; false when the url is empty or nothing opened it. */
    public static boolean openUrl(Context context, String url, boolean newTask, int enterAnim, int exitAnim) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        try {
            AppUtils.openLink(context, url, newTask, enterAnim, exitAnim);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
