package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the crash-dump server (cloud.prop "cloud.url.host1..9"): POST
 * /index.php?c=log&m=crash&src&os&imei&ver&vc&token with a zip of a dump folder as the body. The
 * token must be the MD5 of "SALT_MD5-OF-BODY_mobile" (salt {@link #SALT}); a good upload is unzipped
 * and stored per imei (200), a bad token or a body that is no zip is refused (403 / 400).
 */
public final class CrashHandler implements HttpHandler {

    public static final String PATH = "/index.php";
    static final String SALT = "SIGNATURE_SALT_PLACEHOLDER";

    /** imei -> uploads, each entry name -> content. */
    private static final Map<String, List<Map<String, byte[]>>> uploads = new HashMap<>();

    public static void register(HttpServer plain) {
        plain.createContext(PATH, new CrashHandler());
    }

    public static synchronized List<Map<String, byte[]>> uploads(String imei) {
        List<Map<String, byte[]>> list = uploads.get(imei);
        return list == null ? new ArrayList<Map<String, byte[]>>() : list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (!"log".equals(q.get("c")) || !"crash".equals(q.get("m"))) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = StandInServer.body(exchange);
        try {
            String expected = md5(SALT + "_" + md5(body) + "_mobile");
            if (!expected.equalsIgnoreCase(q.get("token"))) {
                StandInServer.reply(exchange, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, byte[]> entries = new LinkedHashMap<>();
            try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(body))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = zin.read(buf)) > 0; ) out.write(buf, 0, n);
                    entries.put(e.getName(), out.toByteArray());
                }
            }
            synchronized (CrashHandler.class) {
                List<Map<String, byte[]>> list = uploads.get(q.get("imei"));
                if (list == null) {
                    list = new ArrayList<>();
                    uploads.put(q.get("imei"), list);
                }
                list.add(entries);
            }
            StandInServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
