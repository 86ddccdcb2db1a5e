package org.galvalor.ship;

/**
 * The host app's package name, set when ScreenOnNotifier is first created.
 */
public final class AppInfo {
    public static String packageName;
}
