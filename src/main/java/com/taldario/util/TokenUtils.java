package com.taldario.util;

import android.util.Base64;

/**
 * Start token of the charging service: the sender and the service encode the same key, and the
 * service accepts a start only when both agree.
 */
public final class TokenUtils {

    private TokenUtils() {
    }

    public static String encode(byte[] key) {
        if (key == null) {
            return null;
        }
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
