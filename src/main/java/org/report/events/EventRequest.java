package org.report.events;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.interlaken.common.net.http.Response;
import org.interlaken.common.thread.ThreadPool;
import org.json.JSONObject;

/**
 * Posts one event as JSON to the report endpoint in the background; the server answers
 * {"status": 1} when it took the event. {@link #onResult(Response)} hears the outcome.
 */
public class EventRequest {
    private final Context context;
    private final String endpoint;
    private final Event event;

    public EventRequest(Context context, String endpoint, Event event) {
        this.context = context;
        this.endpoint = endpoint;
        this.event = event;
    }

    public final Future<?> execute() {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                onResult(send());
            }
        }, null);
        ThreadPool.getInstance().execute(task);
        return task;
    }

    final Response send() {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            byte[] body = event.toJson().toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            response.code = conn.getResponseCode();
            if (response.code == 200) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                response.body = bytes.toString("UTF-8");
                response.status = new JSONObject(response.body).optInt("status", -1);
            }
        } catch (Exception e) {
            response.status = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    protected void onResult(Response result) {
    }
}
