package org.report.events;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A package was installed: its name, the time, and its signature (hex, or null).
 */
public final class InstallEvent extends Event {
    public String packageName;
    public long installTime;
    public String signature;

    public InstallEvent(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "install";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("package", packageName);
        json.put("install_time", installTime);
        json.put("signature", signature == null ? JSONObject.NULL : signature);
    }
}
