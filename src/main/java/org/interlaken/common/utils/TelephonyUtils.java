package org.interlaken.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile operator: its code is MCC followed by MNC ("310260"), taken from the network, else
 * from the SIM; empty when there is neither.
 */
public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    public static String getOperatorCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = tm.getNetworkOperator();
            if (isEmpty(code)) {
                code = tm.getSimOperator();
            }
            return code == null ? "" : code;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        return getOperatorCode(context);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
