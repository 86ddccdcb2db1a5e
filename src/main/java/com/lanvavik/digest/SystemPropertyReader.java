package com.lanvavik.digest;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, a hidden class, through reflection);
 * empty when it is not set or can't be read.
 */
final class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            Object value = m.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }
}
