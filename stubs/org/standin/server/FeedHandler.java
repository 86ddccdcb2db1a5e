package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the info-flow card server (the atlas feed behind the result screens' card list).
 * The app posts its request as the URL-encoded, URL-safe Base64 of the AES cipher text (key: MD5
 * of the shared key text) of a JSON object {product, name, key, more, page}. The answer is JSON:
 * status 0, summary {valid, page} and the page's cards under adItems, each card an object whose
 * keys are the app's CardData field names. The cards come from the list this server holds,
 * {@link #PAGE_SIZE} a page; a page past the end has no cards. A request that can't be read gets
 * status 400. Cards can be replaced with {@link #setCards(List)}. /feed/click?to=URL is an offer's
 * click address: it redirects (302) to its landing page.
 */
public final class FeedHandler implements HttpHandler {
    public static final String PATH = "/feed/";
    public static final int PAGE_SIZE = 5;
    /** The key text the app's payloads are encrypted with. */
    private static final String KEY = "interlaken.common.key";

    private static final List<JSONObject> cards = new ArrayList<>(defaultCards());
    private static volatile JSONObject lastRequest;

    /** Replaces the cards the server holds. */
    public static synchronized void setCards(List<JSONObject> list) {
        cards.clear();
        cards.addAll(list);
    }

    /** The last request read, decrypted. */
    public static JSONObject lastRequest() {
        return lastRequest;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals(PATH + "click")) {
            String query = exchange.getRequestURI().getRawQuery();
            String to = query == null || !query.startsWith("to=") ? null : URLDecoder.decode(query.substring(3), "UTF-8");
            if (to == null) {
                StandInServer.reply(exchange, 404, "text/plain", "no landing page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            exchange.getResponseHeaders().set("Location", to);
            StandInServer.reply(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        JSONObject request;
        try {
            String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
            byte[] data = Base64.getUrlDecoder().decode(URLDecoder.decode(body, "UTF-8").trim());
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            request = new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        lastRequest = request;
        int page = Math.max(0, request.optInt("page"));

        byte[] answer;
        try {
            answer = page(page).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            StandInServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", answer);
    }

    /** The answer for one page: its cards, or none past the end. */
    static JSONObject page(int page) throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (FeedHandler.class) {
            for (int i = page * PAGE_SIZE; i < Math.min(cards.size(), (page + 1) * PAGE_SIZE); i++) {
                items.put(cards.get(i));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("summary", new JSONObject().put("valid", true).put("page", page));
        answer.put("typedItems", new JSONArray());
        answer.put("adItems", items);
        return answer;
    }

    /**
     * A card in the app's format. The fields the card list shows: title, subtitle (summary line),
     * adId (source line), ownerId (button text), sortOrder (layout), endMillis (publish time).
     */
    public static JSONObject card(int type, int layout, String title, String summary, String source, String clickUrl) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", type + ":" + title.hashCode());
        o.put("type", type);
        o.put("sortOrder", layout);
        o.put("title", title);
        o.put("subtitle", summary);
        o.put("adId", source);
        o.put("clickUrl", clickUrl);
        o.put("clicked", true);
        o.put("visible", true);
        o.put("endMillis", System.currentTimeMillis() - 3L * 3600 * 1000);
        return o;
    }

    private static List<JSONObject> defaultCards() {
        try {
            return defaultCardList();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> defaultCardList() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String site = "https://tips.example.org/";
        list.add(card(1, 3, "Five habits that keep a phone fast", "Restart weekly, trim widgets, update apps.", "Phone Tips", site + "habits"));
        list.add(card(1, 2, "Why does my phone get hot?", "Games, charging and weak signal heat the CPU.", "Tech Daily", site + "heat"));
        JSONObject hot = card(6, 6, "Trending now", null, "Trends", null);
        JSONArray words = new JSONArray();
        String[] labels = {"Battery saver", "Wallpapers", "Weather", "Free games", "Music", "News today", "Dark mode", "Clean storage", "Photo editor"};
        for (String label : labels) {
            words.put(new JSONObject().put("label", label).put("url", site + "search?q=" + label.replace(' ', '+')));
        }
        hot.put("links", words);
        hot.put("imageUrl", "com.example.search");
        hot.put("startTime", site + "search");
        list.add(hot);
        list.add(card(1, 4, "Storage full? Start with the downloads folder", "Old installers and videos take the most space.", "Phone Tips", site + "storage"));
        JSONObject offer = card(20, 7, "Sky Runner", "A free endless runner", "Sponsored",
                "http://127.0.0.1:" + Integer.getInteger("standin.port", StandInServer.DEFAULT_PORT)
                        + PATH + "click?to=market%3A%2F%2Fdetails%3Fid%3Dcom.example.skyrunner");
        offer.put("iconUrl", site + "offer/sky-runner/icon");
        offer.put("description", "Run, jump and collect stars in 60 worlds.");
        offer.put("ownerId", "INSTALL");
        list.add(offer);
        list.add(card(1, 16, "How much RAM does a phone need in 2026?", "A look at memory use of popular apps.", "Tech Daily", site + "ram"));
        JSONObject deep = card(1, 8, "Open the weather", "See today's forecast", "Weather", site + "weather");
        deep.put("deepLink", "weather://today");
        list.add(deep);
        list.add(card(1, 3, "Dark mode saves battery on OLED screens", "Black pixels draw no power.", "Phone Tips", site + "dark-mode"));
        list.add(card(1, 5, "Clean the charging port safely", "A wooden toothpick does the job.", "Phone Tips", site + "port"));
        list.add(card(1, 17, "Let apps sleep in the background", "Background limits stop drain.", "Tech Daily", site + "sleep"));
        list.add(card(1, 3, "Back up photos before a reset", "Copy them to a computer or a card.", "Phone Tips", site + "backup"));
        list.add(card(1, 2, "Spotting apps that spy on you", "Check permissions for the camera and microphone.", "Tech Daily", site + "permissions"));
        return list;
    }
}
