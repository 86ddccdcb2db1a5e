package org.report.events;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app was active; carries the serialized stat counters (null when there are none).
 */
public final class ActiveEvent extends Event {
    private final String stats;

    public ActiveEvent(Context context, String stats) {
        super(context);
        this.stats = stats;
    }

    @Override
    protected String getType() {
        return "active";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("stats", stats == null ? JSONObject.NULL : stats);
    }
}
