package com.ultron.rv3.root;

import java.io.File;

public final class RootUtils {
    private static final String[] DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
            "/system/sbin/", "/vendor/bin/"};

    /**
     * Returns the full path of the binary in the device's binary folders, else null.
     */
    public static String findBinary(String name) {
        for (String dir : DIRS) {
            File f = new File(dir, name);
            if (f.isFile()) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }
}
