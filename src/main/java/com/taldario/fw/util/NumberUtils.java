/*
 * Clamps numbers into ranges. Seconds are kept within 300..86400, so 10 gives 300. Ints are kept
 * within 0..max.
 */
package com.taldario.fw.util;

import java.text.DecimalFormat;

public final class NumberUtils {
    private static final DecimalFormat plainDecimalFormat = new DecimalFormat("#,###0.#");
    private static final DecimalFormat groupedDecimalFormat = new DecimalFormat("#,##0.#");
    public static long clampSeconds(long seconds) { return Math.min(86400, Math.max(300, seconds)); }

    public static int clampInt(int value, int max) { return Math.min(max, Math.max(0, value)); }
}
