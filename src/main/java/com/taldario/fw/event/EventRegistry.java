/*
 * A static, process-wide map from string keys to sets of objects.
 */
package com.taldario.fw.event;

import java.util.HashMap;
import java.util.Set;

public final class EventRegistry {
    private static final HashMap<String, Set<Object>> registry = new HashMap<String, Set<Object>>();

    public static void reset() {}
}
