package com.lanvavik.libzurich.utils;

import java.io.File;

public final class SystemUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su",
    };

    private SystemUtil() {
    }

    /** 1 when an su binary is on the device, else 0. */
    public static int isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }
}
