/*
 * Formats a Celsius temperature as a string, converting it to Fahrenheit and using the Fahrenheit
 * sign when the operator code starts with one of the listed MCCs.
 */
package com.lanvavik.weather;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;

import org.interlaken.common.utils.TelephonyUtils;

public final class TemperatureFormatter {
    /**
     * MCCs used Fahrenheit temperature unit.
     */
    private static final String[] fahrenheitMccs = {
            "310", "311", "312", "313", "314",
            "315", "316", "364", "702", "346",
            "552", "330", "332",
    };

    private static NumberFormat formatter = null;

    /**
     * Uses a fresh default-locale NumberFormat with at most one fraction digit. It returns null on
     * failure, and the caller then falls back to String.valueOf.
     */
    private static String formatNumber(float value) {
        String formatted = null;
        try {
            formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(1);
            formatted = formatter.format(value);
        } catch (Exception e) {
        }

        return formatted;
    }

    public static String formatTemperature(Context context, float t) {
        int type = 1;
        String mcc = TelephonyUtils.getOperatorCode(context);
        if (!TelephonyUtils.isEmpty(mcc)) {
            for (String item : fahrenheitMccs) {
                // startsWith compares the leading three digits of the operator code with each
                // listed MCC.
                if (mcc.startsWith(item)) {
                    type = 2;
                    break;
                }
            }
        }

        if (1 != type) {
            // Convert t to Fahrenheit
            t = 1.8f * t + 32.0f;
        }

        // For example, 22.2 under a Fahrenheit MCC gives 1.8*22.2+32 = 71.96, which rounds to "72"
        // in an English locale, giving "72℉".
        String str = formatNumber(t);
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(t);
        }

        if (1 == type) {
            str += "\u2103"; // Celsius
        } else {
            str += "\u2109"; // Fahrenheit
        }

        return str;
    }
}
