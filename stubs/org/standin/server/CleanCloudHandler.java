package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the junk module's clean cloud (com.selritec.cache.net: CloudPkgQuery and
 * UploadApi through UploadClient). Requests come as the client writes them: header "token" is
 * the DES key, RSA-encrypted with the public key this server publishes at start as the setting
 * "cclean.pubkey" (the client's key setting), and the body is DES(raw deflate(JSON)). Answers are
 * raw-deflated JSON.
 * <ul>
 * <li>{@link #PATH_QUERY}: {o: [package names]} is answered with the cache path rules held for
 * each package, in the order asked: {y: 0, u: version, n: [{m: [rule]}]}; a rule is
 * {a: id, b: scan mode, c: clean type, d: clean level, e: advice flag, g: path spec, j: time,
 * k: [{u: lang, k: tip}]}, its path spec naming folders by their hashed names.</li>
 * <li>{@link #PATH_UPLOAD}: {o: [{rr: folder, rs: [apps]}]} is stored and answered {y: 0}.</li>
 * </ul>
 * A request that can't be read gets status 400.
 */
public final class CleanCloudHandler implements HttpHandler {
    public static final String PATH_QUERY = "/cclean/path";
    public static final String PATH_UPLOAD = "/cclean/upload";

    private static final KeyPair keys = newKeys();
    /** package -> rules */
    private static final Map<String, List<JSONObject>> rules = new HashMap<>();
    /** reported folder -> apps */
    private static final Map<String, List<String>> uploads = new HashMap<>();

    static {
        addRule("com.whatsapp", 2000, "WhatsApp", ".Shared", "Shared files");
        addRule("com.facebook.katana", 2001, "com.facebook.katana", "fb_temp", "Temporary files");
        addRule("com.viber.voip", 2002, "viber", ".thumbnails", "Thumbnails");
    }

    public static void register(HttpServer server) {
        System.setProperty("cclean.pubkey",
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        server.createContext("/cclean/", new CleanCloudHandler());
    }

    /** A rule cleaning every file under root/dir (folder names as on the storage). */
    public static synchronized void addRule(String pkg, int id, String root, String dir, String tip) {
        try {
            JSONObject rule = new JSONObject()
                    .put("a", id).put("b", 101).put("c", 1).put("d", 0).put("e", 0)
                    .put("g", hash(root) + "+" + hash(dir)).put("j", "2026-01-01")
                    .put("k", new JSONArray().put(new JSONObject().put("u", "en").put("k", tip)));
            List<JSONObject> list = rules.get(pkg);
            if (list == null) rules.put(pkg, list = new ArrayList<>());
            list.add(rule);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The apps last reported for a folder, or null. */
    public static synchronized List<String> uploaded(String folder) {
        return uploads.get(folder);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = read(exchange);
            String path = exchange.getRequestURI().getPath();
            if (PATH_QUERY.equals(path)) {
                answer = query(request.getJSONArray("o"));
            } else if (PATH_UPLOAD.equals(path)) {
                answer = upload(request.getJSONArray("o"));
            } else {
                StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(exchange, 200, "application/octet-stream",
                deflate(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static synchronized JSONObject query(JSONArray names) throws Exception {
        JSONArray n = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            List<JSONObject> list = rules.get(names.getString(i));
            n.put(new JSONObject().put("m", new JSONArray(list == null ? new ArrayList<>() : list)));
        }
        return new JSONObject().put("y", 0).put("u", "1").put("n", n);
    }

    private static synchronized JSONObject upload(JSONArray folders) throws Exception {
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.getJSONObject(i);
            JSONArray apps = folder.getJSONArray("rs");
            List<String> list = new ArrayList<>();
            for (int j = 0; j < apps.length(); j++) list.add(apps.getString(j));
            uploads.put(folder.getString("rr"), list);
        }
        return new JSONObject().put("y", 0);
    }

    private static JSONObject read(HttpExchange exchange) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] token = rsa.doFinal(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("token")));
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(token, "DES"));
        Inflater inflater = new Inflater(true);
        inflater.setInput(des.doFinal(StandInServer.body(exchange)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }

    /** The client's folder-name hash: lowercase hex MD5 of the lower-cased name + "booster". */
    private static String hash(String name) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((name.toLowerCase() + "booster").getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
