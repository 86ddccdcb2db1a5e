package com.lanvavik.tools.booster.utils;

import android.content.Context;
import android.provider.Telephony;

public final class DefaultSmsUtils {

    /** The user's default SMS app, or null. */
    public static String getDefaultSmsPackage(Context context) {
        try {
            return Telephony.Sms.getDefaultSmsPackage(context);
        } catch (Exception e) {
            return null;
        }
    }
}
