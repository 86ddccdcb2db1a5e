package com.titan.binder.mgr;

import android.content.Context;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's named binders. Modules register their service binder at the app's start
 * (addService); callers look it up by name and get null when nothing is registered.
 */
public final class BinderManager {

    private static final Map<String, IBinder> services = new HashMap<String, IBinder>();

    private BinderManager() {
    }

    public static void addService(String name, IBinder binder) {
        synchronized (services) {
            services.put(name, binder);
        }
    }

    public static IBinder getService(Context context, String name) {
        synchronized (services) {
            return services.get(name);
        }
    }

    public static IBinder getBinder(Context context, String name) {
        return getService(context, name);
    }
}
