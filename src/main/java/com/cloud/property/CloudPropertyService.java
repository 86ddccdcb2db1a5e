/*
 * Serves property lookups for a fixed set of named groups, each backed by a config object whose
 * properties table holds string values. getString resolves the group to its config and reads the
 * name. The float, int and long getters reuse getString and parse its text, so every typed value
 * is stored as a string. refresh resets or reloads the config of one group. Unknown group names
 * give the default on reads and do nothing on refresh.
 */
package com.cloud.property;

import android.content.Context;
import android.os.RemoteException;

import com.lanvavik.launcher.config.BaseConfig;
import com.lanvavik.launcher.config.EmergencyAdsConfig;
import com.lanvavik.launcher.config.MainConfig;
import com.lanvavik.launcher.config.RubbishModuleConfig;
import com.lanvavik.launcher.config.SecondaryConfig;
import com.lanvavik.launcher.config.BlogConfig;
import com.lanvavik.launcher.config.ChargerLockerConfig;

public final class CloudPropertyService extends ICloudProperty.Stub {
    private Context context;

    public CloudPropertyService(Context context) {
        this.context = context;
    }

    @Override
    public final float getFloat(String group, String name, float defaultValue)
            throws RemoteException {
        // Null is passed as the default so a missing property reaches the parser as null;
        // parseFloat then throws and the catch returns defaultValue, as it does for text such as
        // "abc".
        final String text = getString(group, name, null);
        Float value = null;
        try {
            value = Float.parseFloat(text);
            return value.floatValue();
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final int getInt(String group, String name, int defaultValue)
            throws RemoteException {
        final String text = getString(group, name, null);
        Integer value = null;
        try {
            // Example: "42" gives 42, while "4.2" or "3000000000" (beyond int range) fails to
            // parse and gives defaultValue.
            value = Integer.parseInt(text);
            return value.intValue();
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final String getString(String group, String name,
            String defaultValue) throws RemoteException {
        // A group with no config, or a name absent from its properties, falls through to
        // defaultValue, which may itself be null.
        final BaseConfig config = getConfig(group);
        if (config != null) {
            final String result = config.properties.getProperty(name);
            if (result != null) {
                return result;
            }
        }
        return defaultValue;
    }

    @Override
    public final void refresh(String group) throws RemoteException {
        // "config" is reset while the other groups are reloaded; the group names here must match
        // those in getConfig.
        if ("config".equals(group)) {
            MainConfig.reset(context);
        } else if ("config2".equals(group)) {
            SecondaryConfig.reload(context);
        } else if ("blog".equals(group)) {
            BlogConfig.reload(context);
        } else if ("emergency_ads".equals(group)) {
            EmergencyAdsConfig.reload(context);
        } else if ("charge_locker".equals(group)) {
            ChargerLockerConfig.reload(context);
        } else if ("rubbish".equals(group)) {
            RubbishModuleConfig.reload(context);
        }
    }

    /**
     * Returns null for any group name not listed, null included.
     */
    private BaseConfig getConfig(String group) {
        BaseConfig config = null;
        if ("config".equals(group)) {
            config = MainConfig.getInstance(context);
        } else if ("config2".equals(group)) {
            config = SecondaryConfig.getInstance(context);
        } else if ("blog".equals(group)) {
            config = BlogConfig.getInstance(context);
        } else if ("charge_locker".equals(group)) {
            config = ChargerLockerConfig.getInstance(context);
        } else if ("emergency_ads".equals(group)) {
            config = EmergencyAdsConfig.getInstance(context);
        } else if ("rubbish".equals(group)) {
            config = RubbishModuleConfig.getInstance(context);
        }
        return config;
    }

    @Override
    public final long getLong(String group, String name, long defaultValue)
            throws RemoteException {
        // Unlike getInt, values up to the long range parse here, so "3000000000" succeeds.
        final String text = getString(group, name, null);
        Long value = null;
        try {
            value = Long.parseLong(text);
            return value.longValue();
        } catch (final Exception e) {
            return defaultValue;
        }
    }

}
