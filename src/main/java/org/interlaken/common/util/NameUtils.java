package org.interlaken.common.util;

import android.content.Context;

import org.interlaken.common.utils.HashUtils;

/**
 * Names for the app's private files.
 */
public final class NameUtils {

    /** A file name made from name: the hex MD5 of the app's package and the name. */
    public static String toFileName(Context context, String name) {
        String hex = HashUtils.hash(context.getPackageName() + ":" + name);
        return hex == null ? name : hex;
    }
}
