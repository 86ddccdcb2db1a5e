package org.standin.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Stands in for the usage-report server (act_du.prop "url"): POST /usage/report with the body
 * 0x04 | u16 length | u32 CRC32 of the payload | raw deflate of the payload, the payload a
 * FlatBuffers table (0 time, 1 dim id, 2 device table, 3 app/stats table, 4 vector of key/value
 * tables). A good report is decoded and stored; the answer has the same framing around a table
 * (0 retCode = 0, 1 newId) where newId is the client id this server keeps for the report's install
 * id, sent only when the report carries another one. A bad frame or CRC is refused (400).
 */
public final class UsageHandler implements HttpHandler {

    public static final String PATH = "/usage/report";

    private static final String[] DEVICE_FIELDS = {"deviceId", "androidId", "serial", "sdkVersion",
            "screen", "manufacturer", "model", "sdkInt", "release", "networkType", "operator",
            "totalMemoryMb", "totalStorageMb", "channelType"};
    private static final String[] APP_FIELDS = {"package", "appId", "clientId", "installId",
            "versionCode", "channel", "locale", "installer", "rooted", "firstInstallTime",
            "lastUpdateTime", "installNonMarket", "signature", "systemApp", "vendingVersion",
            "firstRun", "dnaDeviceId"};
    /** Field kinds: s string, i int, h short, l long. */
    private static final String DEVICE_KINDS = "sssssssishsiii";
    private static final String APP_KINDS = "sississsillisisss";

    private static final List<Map<String, Object>> reports = new ArrayList<>();
    private static final Map<String, String> clientIds = new HashMap<>();

    public static void register(HttpServer plain) {
        plain.createContext(PATH, new UsageHandler());
    }

    /** The reports stored so far, oldest first. */
    public static synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] payload = unframe(StandInServer.body(exchange));
        if (payload == null) {
            StandInServer.reply(exchange, 400, "text/plain", "bad frame".getBytes("UTF-8"));
            return;
        }
        Map<String, Object> report;
        try {
            report = decode(payload);
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad payload".getBytes("UTF-8"));
            return;
        }
        String newId = null;
        synchronized (UsageHandler.class) {
            reports.add(report);
            @SuppressWarnings("unchecked")
            Map<String, Object> app = (Map<String, Object>) report.get("app");
            String installId = app == null ? null : (String) app.get("installId");
            if (installId != null) {
                String id = clientIds.get(installId);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    clientIds.put(installId, id);
                }
                if (!id.equals(app.get("clientId"))) {
                    newId = id;
                }
            }
        }
        FlatBufferBuilder b = new FlatBufferBuilder(64);
        int idOffset = newId == null ? 0 : b.createString(newId);
        b.startTable(2);
        b.addInt(0, 0, -1);
        if (idOffset != 0) {
            b.addOffset(1, idOffset, 0);
        }
        b.finish(b.endTable());
        StandInServer.reply(exchange, 200, "application/octet-stream", frame(b.sizedByteArray()));
    }

    static byte[] unframe(byte[] body) {
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
            if (in.read() != 0x04) {
                return null;
            }
            int len = in.readUnsignedShort();
            long crc = in.readInt() & 0xFFFFFFFFL;
            byte[] data = new byte[len];
            in.readFully(data);
            Inflater inflater = new Inflater(true);
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            byte[] payload = out.toByteArray();
            CRC32 c = new CRC32();
            c.update(payload);
            return c.getValue() == crc ? payload : null;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] frame(byte[] payload) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        deflater.setInput(payload);
        deflater.finish();
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            gz.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        CRC32 c = new CRC32();
        c.update(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(0x04);
        d.writeShort(gz.size());
        d.writeInt((int) c.getValue());
        d.write(gz.toByteArray());
        return out.toByteArray();
    }

    /** A table reader over the report's buffer. */
    private static final class T extends Table {
        T at(int pos, ByteBuffer bb) {
            __reset(pos, bb);
            return this;
        }

        static T root(ByteBuffer bb) {
            return new T().at(bb.getInt(bb.position()) + bb.position(), bb);
        }

        int field(int slot) {
            return __offset(4 + 2 * slot);
        }

        Object value(int slot, char kind) {
            int o = field(slot);
            if (o == 0) {
                return kind == 's' ? null : (kind == 'l' ? (Object) 0L : (Object) 0);
            }
            switch (kind) {
                case 's': return __string(o + bb_pos);
                case 'h': return (int) bb.getShort(o + bb_pos);
                case 'l': return bb.getLong(o + bb_pos);
                default: return bb.getInt(o + bb_pos);
            }
        }

        T table(int slot) {
            int o = field(slot);
            return o == 0 ? null : new T().at(__indirect(o + bb_pos), bb);
        }

        List<T> tables(int slot) {
            List<T> list = new ArrayList<>();
            int o = field(slot);
            if (o != 0) {
                int n = __vector_len(o);
                int start = __vector(o);
                for (int i = 0; i < n; i++) {
                    list.add(new T().at(__indirect(start + i * 4), bb));
                }
            }
            return list;
        }

        Map<String, Object> fields(String[] names, String kinds) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                map.put(names[i], value(i, kinds.charAt(i)));
            }
            return map;
        }
    }

    static Map<String, Object> decode(byte[] payload) {
        ByteBuffer bb = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        T root = T.root(bb);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("time", root.value(0, 'l'));
        report.put("dimId", root.value(1, 's'));
        T device = root.table(2);
        report.put("device", device == null ? null : device.fields(DEVICE_FIELDS, DEVICE_KINDS));
        T app = root.table(3);
        report.put("app", app == null ? null : app.fields(APP_FIELDS, APP_KINDS));
        Map<String, String> extra = new LinkedHashMap<>();
        for (T pair : root.tables(4)) {
            extra.put((String) pair.value(0, 's'), (String) pair.value(1, 's'));
        }
        report.put("extra", extra);
        return report;
    }
}
