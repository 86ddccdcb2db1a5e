/*
 * Keeps a process-wide on/off switch for native ads in a static flag, which is true until
 * setEnabled changes it.
 */
package org.galvalor.stark.nativeads;

/**
 * 原生广告配置
 */

public final class NativeAdSettings {
    private static NativeAdSettings instance = null;

    private static boolean STAtEnabled = true;

    private NativeAdSettings() {
    }

    /**
     * The lazily created instance holds no state; the switch itself is static.
     */
    public static synchronized NativeAdSettings getInstance() {
        if (instance == null) {
            instance = new NativeAdSettings();
        }
        return instance;
    }

    /**
     * 设置开关状态
     *
     * @param enabled 是否开启
     */
    public static void setEnabled(boolean enabled) {
        STAtEnabled = enabled;
    }

    public static boolean isEnabled() {
        return STAtEnabled;
    }
}
