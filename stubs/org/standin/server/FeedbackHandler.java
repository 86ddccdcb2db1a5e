package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the feedback server (cloud.prop "feedback.host", paths "feedback.path.up" and
 * "feedback.path.dw"; HTTPS). A request body is the URL-encoded Base64 of the Base64 of the
 * AES-encrypted query text (key org.interlaken.common.d.FeedbackKey.get()). A push ({@link #PATH_UP}) stores the
 * message under the client's feedback id (a new id when it has none) and answers that id; a pull
 * ({@link #PATH_DW}) answers the client's whole conversation: its own messages (type 1) and the
 * replies held for it (type 0, added by {@link #addReply}), with the time of the latest reply.
 */
public final class FeedbackHandler implements HttpHandler {

    public static final String PATH_UP = "/feedback/up";
    public static final String PATH_DW = "/feedback/dw";

    private static final class Message {
        final int type;
        final String text;
        final int time;

        Message(int type, String text, int time) {
            this.type = type;
            this.text = text;
            this.time = time;
        }
    }

    private static final Map<Integer, List<Message>> conversations = new HashMap<>();
    /** The last posted query of each feedback id (email, contact_way, device fields ...). */
    private static final Map<Integer, Map<String, String>> lastQueries = new HashMap<>();
    private static int nextId = 1000;
    private static int logId;

    /** Registers both paths on the stand-in server and on its HTTPS side. */
    public static void register(HttpServer plain) throws IOException {
        FeedbackHandler handler = new FeedbackHandler();
        plain.createContext(PATH_UP, handler);
        plain.createContext(PATH_DW, handler);
        StandInTls.handle(PATH_UP, handler);
        StandInTls.handle(PATH_DW, handler);
    }

    /** A support reply to the client with this feedback id, seen by its next pull. */
    public static synchronized void addReply(int feedbackId, String text) {
        conversation(feedbackId).add(new Message(0, text, (int) (System.currentTimeMillis() / 1000)));
    }

    /** The messages the client with this feedback id posted, oldest first. */
    public static synchronized List<String> messages(int feedbackId) {
        List<String> out = new ArrayList<>();
        for (Message m : conversation(feedbackId)) {
            if (m.type == 1) out.add(m.text);
        }
        return out;
    }

    /** A field of the last query the client with this feedback id posted. */
    public static synchronized String lastField(int feedbackId, String name) {
        Map<String, String> q = lastQueries.get(feedbackId);
        return q == null ? null : q.get(name);
    }

    private static List<Message> conversation(int feedbackId) {
        List<Message> list = conversations.get(feedbackId);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(feedbackId, list);
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query;
        try {
            query = decodeBody(StandInServer.body(exchange));
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad body".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            synchronized (FeedbackHandler.class) {
                int id = parseInt(query.get("feedback_id"));
                boolean push = exchange.getRequestURI().getPath().equals(PATH_UP);
                JSONObject data = new JSONObject();
                if (push) {
                    String content = query.get("content");
                    if (content == null || content.isEmpty()) {
                        answer.put("error_code", 1).put("error_msg", "no content").put("log_id", String.valueOf(++logId));
                        send(exchange, answer);
                        return;
                    }
                    if (id <= 0) {
                        id = ++nextId;
                    }
                    String text = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
                    conversation(id).add(new Message(1, text, (int) (System.currentTimeMillis() / 1000)));
                    lastQueries.put(id, query);
                } else {
                    JSONArray replies = new JSONArray();
                    int replyTime = 0;
                    for (Message m : id > 0 ? conversation(id) : new ArrayList<Message>()) {
                        String c = java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(
                                m.text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
                        replies.put(new JSONObject().put("type", m.type).put("c", c));
                        if (m.type == 0) replyTime = Math.max(replyTime, m.time);
                    }
                    data.put("reply_time", replyTime).put("reply_info", replies);
                }
                data.put("feedback_id", id).put("interval_time", 3600).put("stage_time", 86400);
                answer.put("error_code", 0).put("error_msg", "").put("log_id", String.valueOf(++logId)).put("data", data);
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, answer);
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Body -> query fields: URL-decode, Base64, Base64, AES. */
    static Map<String, String> decodeBody(byte[] body) throws Exception {
        String outer = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
        String inner = new String(Base64.getMimeDecoder().decode(outer), StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                org.interlaken.common.d.FeedbackKey.get().getBytes(StandardCharsets.UTF_8), "AES"));
        String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(inner)), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
