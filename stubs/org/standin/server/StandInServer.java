package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's remote servers (weather, info-flow feed, feedback, cloud query, update,
 * usage report): one small HTTP server on 127.0.0.1, at the port of the setting "standin.port"
 * (system property; default {@link #DEFAULT_PORT}, the port the app's .prop assets name).
 * Each server's work is a handler of its own in this folder, registered in {@link #start()}.
 * Started by the start command (StartApp) and by the tests that need it.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18765;

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once; later calls return the same port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            int port = Integer.getInteger("standin.port", DEFAULT_PORT);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // handlers: one line each, path -> handler
            s.createContext(FeedHandler.PATH, new FeedHandler());
            FeedbackHandler.register(s);
            UpgradeHandler.register(s);
            CrashHandler.register(s);
            ReportHandler.register(s);
            GuruReportHandler.register(s);
            UsageHandler.register(s);
            AdHandler.register(s);
            CleanCloudHandler.register(s);
            WeatherHandler.register(s);
            s.start();
            server = s;
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The request body, whole. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Answers with a status and a body. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
