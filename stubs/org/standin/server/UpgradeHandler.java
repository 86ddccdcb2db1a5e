package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the Guru SDK's upgrade and cloud-file server (cloud.prop "upgrade.url.host1/2" +
 * "upgrade.url.path"; HTTPS). A check is a JSON POST {pkg, vc, vn, files: {name: md5}}; the answer
 * offers the version published for the package when it is newer than vc ({"upgrade": {...}}) and
 * lists the published cloud files whose md5 differs from the client's ({"files": [{name, url,
 * md5}]}). APKs, images and files are served from {@link #PATH_FILE}NAME.
 */
public final class UpgradeHandler implements HttpHandler {

    public static final String PATH_CHECK = "/upgrade/check";
    public static final String PATH_FILE = "/upgrade/file/";

    private static final Map<String, JSONObject> versions = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, byte[]> cloudFiles = new HashMap<>();
    private static int checks;

    public static void register(HttpServer plain) throws IOException {
        UpgradeHandler handler = new UpgradeHandler();
        plain.createContext(PATH_CHECK, handler);
        plain.createContext(PATH_FILE, handler);
        StandInTls.handle(PATH_CHECK, handler);
        StandInTls.handle(PATH_FILE, handler);
    }

    /** Publishes a version of pkg with its APK; show is "dialog", "notification" or "none". */
    public static synchronized void publish(String pkg, int versionCode, String versionName, String title,
            String message, String show, byte[] apk) throws Exception {
        String apkName = pkg + "_" + versionCode + ".apk";
        files.put(apkName, apk);
        versions.put(pkg, new JSONObject().put("version_code", versionCode).put("version_name", versionName)
                .put("title", title).put("message", message).put("show", show)
                .put("url", fileUrl(apkName)).put("md5", md5(apk)));
    }

    /** Publishes a cloud file (a .prop or .db the app reloads). */
    public static synchronized void publishFile(String name, byte[] content) {
        cloudFiles.put(name, content);
    }

    public static synchronized void clear() {
        versions.clear();
        files.clear();
        cloudFiles.clear();
    }

    /** How many checks arrived. */
    public static synchronized int checks() {
        return checks;
    }

    private static String fileUrl(String name) {
        return "https://127.0.0.1:" + StandInTls.port() + PATH_FILE + name;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(PATH_FILE)) {
                String name = path.substring(PATH_FILE.length());
                byte[] content;
                synchronized (UpgradeHandler.class) {
                    content = files.containsKey(name) ? files.get(name) : cloudFiles.get(name);
                }
                if (content == null) {
                    StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    StandInServer.reply(exchange, 200, "application/octet-stream", content);
                }
                return;
            }
            JSONObject request = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            synchronized (UpgradeHandler.class) {
                checks++;
                JSONObject version = versions.get(request.getString("pkg"));
                if (version != null && version.getInt("version_code") > request.optInt("vc")) {
                    answer.put("upgrade", version);
                }
                JSONObject held = request.optJSONObject("files");
                JSONArray changed = new JSONArray();
                for (Map.Entry<String, byte[]> e : cloudFiles.entrySet()) {
                    String md5 = md5(e.getValue());
                    if (held == null || !md5.equalsIgnoreCase(held.optString(e.getKey()))) {
                        changed.put(new JSONObject().put("name", e.getKey()).put("url", fileUrl(e.getKey())).put("md5", md5));
                    }
                }
                answer.put("files", changed);
            }
            StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
