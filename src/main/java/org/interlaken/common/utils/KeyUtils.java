package org.interlaken.common.utils;

/**
 * The key the app's request payloads are encrypted with (CommonUtils.encrypt); the servers that
 * read those payloads hold the same key.
 */
public final class KeyUtils {

    private static final String KEY = "interlaken.common.key";

    private KeyUtils() {
    }

    public static String getKey() {
        return KEY;
    }
}
