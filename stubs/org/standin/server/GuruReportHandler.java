package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.interlaken.codec.DecryptingInputStream;
import org.interlaken.codec.EncryptingOutputStream;
import org.interlaken.codec.StreamDecoder;
import org.interlaken.codec.StreamEncoder;

/**
 * Stands in for the Guru SDK's device-report server (org.ralvitix.report.ReportRequest): POST
 * {@link #PATH} with body = version 1, seed, then the report deflated (raw) and scrambled with the
 * seed (org.interlaken.codec). The report's header and items (100 ad ids, 104 SDK stats, 101 device
 * basics) are decoded and stored; the answer is version 1 then, scrambled with the same seed, error
 * code 0, a flag byte and per item its type and reply: a client id for 100 (the one it has, else a new
 * one), an ack for 104, the wait until the next report for 101. A body it can't decode is answered
 * with error code 1.
 */
public final class GuruReportHandler implements HttpHandler {

    public static final String PATH = "/guru/report";
    public static final long NEXT_REPORT_WAIT = 12L * 3600 * 1000;

    private static final List<Map<String, Object>> reports = new ArrayList<>();
    private static int nextClientId = 5000;

    public static void register(HttpServer plain) {
        plain.createContext(PATH, new GuruReportHandler());
    }

    public static synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = StandInServer.body(exchange);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(1);
        byte seed = body.length > 1 ? body[1] : 0;
        StreamEncoder out = new StreamEncoder(new EncryptingOutputStream(answer, seed));
        try {
            if (body.length < 2 || body[0] != 1) throw new IOException("bad version");
            StreamDecoder in = new StreamDecoder(new InflaterInputStream(new DecryptingInputStream(
                    new ByteArrayInputStream(body, 2, body.length - 2), seed), new Inflater(true)));
            Map<String, Object> report = new LinkedHashMap<>();
            if (in.readByte() != 23) throw new IOException("bad header");
            report.put("time", in.readLong());
            byte[] cid = in.readBytes();
            report.put("protocol", in.readShort());
            report.put("channel", in.readString());
            report.put("first_install", in.readLong());
            report.put("app_version", in.readString());
            report.put("manufacturer", in.readString());
            report.put("model", in.readString());
            report.put("sdk", in.readByte());
            report.put("release", in.readString());
            report.put("connection", in.readInt());
            report.put("last_ip", in.readString());
            report.put("last_connect_ms", in.readShort());
            report.put("last_request_ms", in.readShort());
            report.put("last_tries", in.readInt());
            report.put("sim_country", in.readString());
            report.put("sim_operator", in.readString());
            report.put("roaming", in.readByte());
            report.put("from_cache", in.readBoolean());
            report.put("locale", in.readString());
            report.put("currency", in.readString());
            report.put("flags", in.readByte());
            report.put("signature", in.readBytes());
            int n = in.readByte();
            List<Integer> types = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int type = in.readInt();
                types.add(type);
                if (type == 100) {
                    report.put("ad_ids", in.readStringArray());
                } else if (type == 104) {
                    report.put("sdk_stats", in.readObjectArray());
                } else if (type == 101) {
                    report.put("tag", in.readInt());
                    report.put("screen", in.readShort() + "x" + in.readShort() + "@" + in.readShort());
                    report.put("max_memory", in.readLong());
                    report.put("free_storage", in.readLong());
                } else {
                    throw new IOException("unknown item " + type);
                }
            }
            report.put("items", types);
            String clientId;
            synchronized (GuruReportHandler.class) {
                clientId = cid != null && cid.length >= 4 ? hex(cid) : String.format("%08x", ++nextClientId);
                report.put("client_id", clientId);
                reports.add(report);
            }
            out.write(0);
            out.write((byte) 0);
            for (int type : types) {
                out.write(type);
                if (type == 100) out.write(clientId);
                else if (type == 104) out.write(0);
                else out.write(NEXT_REPORT_WAIT);
            }
        } catch (Exception e) {
            answer.reset();
            answer.write(1);
            out = new StreamEncoder(new EncryptingOutputStream(answer, seed));
            out.write(1);
        }
        out.flush();
        StandInServer.reply(exchange, 200, "application/octet-stream", answer.toByteArray());
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
