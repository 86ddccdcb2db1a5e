/*
 * Gives callers typed reads of grouped configuration properties served over Binder, and creates
 * the object that serves them. getBinder builds one CloudPropertyService lazily and returns it as
 * a Binder. Each getter looks up the binder registered as "cloud_property", wraps it as an
 * ICloudProperty and forwards the call. It falls back to the caller's default when no binder is
 * found or the call throws.
 */
package com.cloud.property;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public class CloudProperties {

    /**
     * Created by getBinder on first use and then reused, so it keeps the Context from that first
     * call only.
     */
    private static CloudPropertyService instance = null;

    /**
     * The null check and the creation both run under the class lock, so concurrent first calls
     * build one service; later context arguments are ignored.
     */
    public static Binder getBinder(Context context) {
        synchronized (CloudProperties.class) {
            if (instance == null) {
                instance = new CloudPropertyService(context);
            }
        }
        return instance;
    }

    /**
     * Returns null when no binder is found; asInterface returns the local service itself when it
     * lives in this process, and a proxy otherwise.
     */
    private static ICloudProperty getService(Context context) {
        IBinder temp = BinderManager.getBinder(context, "cloud_property");
        if (temp != null) {
            return ICloudProperty.Stub.asInterface(temp);
        }
        return null;
    }

    public static float getFloat(Context context, String group, String name, float defaultValue) {
        ICloudProperty icp = getService(context);
        if (icp != null) {
            // A RemoteException or any runtime failure is swallowed here, so the caller gets
            // defaultValue instead.
            try {
                return icp.getFloat(group, name, defaultValue);
            } catch (final Exception e) {
            }
        }
        return defaultValue;
    }

    public static int getInt(Context context, String group, String name, int defaultValue) {
        ICloudProperty icp = getService(context);
        if (icp != null) {
            try {
                return icp.getInt(group, name, defaultValue);
            } catch (final Exception e) {
            }
        }
        return defaultValue;
    }

    public static String getString(Context context, String group, String name, String defaultValue) {
        ICloudProperty icp = getService(context);
        if (icp != null) {
            try {
                final String temp = icp.getString(group, name, defaultValue);
                return temp;
            } catch (final Exception e) {
            }
        }
        return defaultValue;
    }

    public static long getLong(Context context, String group, String name, long defaultValue) {
        ICloudProperty icp = getService(context);
        if (icp != null) {
            try {
                return icp.getLong(group, name, defaultValue);
            } catch (final Exception e) {
            }
        }
        return defaultValue;
    }

}
