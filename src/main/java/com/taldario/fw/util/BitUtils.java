/*
 * True only when every bit of flags is set in value; flags 0 always matches.
 */
package com.taldario.fw.util;

public final class BitUtils {
    public static boolean hasFlag(int value, int flags) {
        return (value & flags) == flags;
    }
}
