package org.report.events;

import android.content.Context;

import org.interlaken.common.utils.DeviceInfo;
import org.interlaken.common.utils.PackageUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event the app reports: its type, the device and app it comes from, and its own fields.
 */
public abstract class Event {
    protected final Context context;

    protected Event(Context context) {
        this.context = context;
    }

    protected abstract String getType();

    protected abstract void writeFields(JSONObject json) throws JSONException;

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getType());
        json.put("device_id", DeviceInfo.getDeviceId(context, ""));
        json.put("pkg", context.getPackageName());
        json.put("vc", PackageUtils.getVersionCode(context));
        json.put("time", System.currentTimeMillis());
        writeFields(json);
        return json;
    }
}
