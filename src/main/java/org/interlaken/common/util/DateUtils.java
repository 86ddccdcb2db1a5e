package org.interlaken.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates written as text.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The time of day "HH:mm" in ms after midnight, -1 when it can't be read. */
    public static long parseTime(String text) {
        String[] parts = text.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            int h = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            return h < 0 || h > 23 || m < 0 || m > 59 ? -1 : (h * 60L + m) * 60 * 1000;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The time in ms of a date written in the pattern (e.g. "yyyyMMdd"), -1 when it can't be read. */
    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }
}
