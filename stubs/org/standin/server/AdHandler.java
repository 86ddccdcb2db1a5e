package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the ad networks' servers behind the ad stand-ins (org.standin.ads.PlainAd):
 * "/ad/image/icon" and "/ad/image/banner" answer a PNG in a colour made from the ad id, and
 * "/ad/track/impression" and "/ad/track/click" count the tracking hits per ad id.
 */
public final class AdHandler implements HttpHandler {

    private static final Map<String, Integer> hits = new HashMap<>();

    static void register(HttpServer server) {
        server.createContext("/ad/", new AdHandler());
    }

    /** How many times "impression" or "click" was tracked for the ad id. */
    public static synchronized int hits(String kind, String adId) {
        Integer n = hits.get(kind + ":" + adId);
        return n == null ? 0 : n;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String id = "";
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("id=")) {
                id = URLDecoder.decode(param.substring(3), StandardCharsets.UTF_8.name());
            }
        }
        if (path.startsWith("/ad/image/")) {
            boolean icon = path.endsWith("/icon");
            BufferedImage image = new BufferedImage(icon ? 96 : 320, icon ? 96 : 168, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x404040 | (id.hashCode() & 0xBFBFBF)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StandInServer.reply(exchange, 200, "image/png", out.toByteArray());
        } else if (path.startsWith("/ad/track/")) {
            synchronized (AdHandler.class) {
                String key = path.substring("/ad/track/".length()) + ":" + id;
                hits.put(key, hits(path.substring("/ad/track/".length()), id) + 1);
            }
            StandInServer.reply(exchange, 204, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
