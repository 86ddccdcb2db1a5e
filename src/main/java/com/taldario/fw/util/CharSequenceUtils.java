/*
 * Returns "" for null, otherwise the same CharSequence instance.
 */
package com.taldario.fw.util;

public final class CharSequenceUtils {
    public static CharSequence nullToEmpty(CharSequence charSequence) { return charSequence == null ? "" : charSequence; }
}
