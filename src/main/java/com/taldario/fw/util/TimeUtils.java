package com.taldario.fw.util;

/**
 * Time checks.
 */
public final class TimeUtils {

    /** True when at least interval ms have passed since start. */
    public static boolean checkInterval(long start, long interval) {
        return System.currentTimeMillis() - start >= interval;
    }
}
