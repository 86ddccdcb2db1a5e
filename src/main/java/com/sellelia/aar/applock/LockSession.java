package com.sellelia.aar.applock;

/**
 * The lock screen on show: the service starts at most one at a time.
 */
public final class LockSession {
    private static String lockedPackage;

    public static synchronized boolean start(String packageName) {
        if (lockedPackage != null) {
            return false;
        }
        lockedPackage = packageName;
        return true;
    }

    public static synchronized void end() {
        lockedPackage = null;
    }
}
