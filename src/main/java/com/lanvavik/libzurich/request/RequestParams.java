package com.lanvavik.libzurich.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request sent to a server as JSON, which also reads the server's JSON reply.
 */
public abstract class RequestParams {

    public abstract JSONObject toJson() throws JSONException;

    /** Returns true when the reply is accepted. */
    public abstract boolean parseResponse(JSONObject json);
}
