package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stands in for the event report server (cloud.prop "report.host" + "report.path"): each POST is
 * one event as JSON ({type, device_id, pkg, vc, time, ...fields}); a well-formed event with a type
 * and a device id is stored and answered {"status": 1}, anything else {"status": 0}.
 */
public final class ReportHandler implements HttpHandler {

    public static final String PATH = "/report/event";
    private static final List<JSONObject> events = new ArrayList<>();

    public static void register(HttpServer plain) {
        plain.createContext(PATH, new ReportHandler());
    }

    /** The stored events of a type, oldest first. */
    public static synchronized List<JSONObject> events(String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : events) {
            if (type.equals(e.optString("type"))) out.add(e);
        }
        return out;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 0;
        try {
            JSONObject event = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
            if (!event.optString("type").isEmpty() && !event.optString("device_id").isEmpty()) {
                synchronized (ReportHandler.class) {
                    events.add(event);
                }
                status = 1;
            }
        } catch (Exception e) {
            status = 0;
        }
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8));
    }
}
