package org.interlaken.common.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one file as the request body (application/octet-stream); the caller shuts the
 * {@link #client} down when done, which drops its connection.
 */
public final class FileUploader {

    /** The connection of the last upload. */
    public static final class Client {
        HttpURLConnection connection;

        public void shutdown() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    public final Client client = new Client();

    /** True when the server took the file (HTTP 200). */
    public boolean upload(File file, String url) {
        InputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            client.connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(file.length());
            OutputStream out = conn.getOutputStream();
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            org.interlaken.common.utils.IoUtils.closeQuietly(in);
        }
    }
}
