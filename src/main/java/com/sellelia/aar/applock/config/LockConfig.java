package com.sellelia.aar.applock.config;

/**
 * The package of the app that holds the app lock; its own lock screen needs no service unlock.
 */
public final class LockConfig {
    public static String myPackageName = "";
}
