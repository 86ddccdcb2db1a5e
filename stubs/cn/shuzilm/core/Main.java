package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shuzilm device-fingerprint SDK (its entry class cn.shuzilm.core.Main), which
 * can't be had here. It keeps the data it is given and the key of the last go(); it reports
 * nothing anywhere.
 */
public final class Main {

    private static final Map<String, String> data = new HashMap<String, String>();
    private static String key;

    private Main() {
    }

    public static synchronized void setData(String name, String value) {
        data.put(name, value);
    }

    public static synchronized void go(Context context, String mainKey, Object listener) {
        key = mainKey;
    }
}
